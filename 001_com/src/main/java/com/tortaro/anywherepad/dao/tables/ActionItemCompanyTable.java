/*
 * Maps one ACTION_ITEM_COMPANY row linking an action item to a company, with both ids stored as
 * VARCHAR values set through the setters. toActionItem turns the row into a CompanyEntry that
 * carries only the company id.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.Types;

import com.tortaro.company.config.CompanyEntry;

public class ActionItemCompanyTable extends ServerUserRecord {
    static private final String tableName = "ACTION_ITEM_COMPANY";
    public static final String actionItemIdColumn = "ACTION_ITEM_ID";
    public static final String companyIdColumn = "COMPANY_ID";
    
    @Override
    public void defineFields() {
        setFieldType(actionItemIdColumn, Types.VARCHAR);
        setFieldType(companyIdColumn, Types.VARCHAR);
        // The key is the pair (company, action item), so one action item can be linked to many
        // companies but to each company only once.
        addPKFields(companyIdColumn, actionItemIdColumn);
    }
    @Override
    public String getTableName() {
        return tableName;
    }
    
    public void setActionItemId(String actionItemId) {
        setValue(actionItemIdColumn, actionItemId);
    }
    public void setCompanyId(String companyId) {
        setValue(companyIdColumn, companyId);
    }
    public String getCompanyId() {
        return getStringValue(companyIdColumn);
    }
    
    /**
     * Only the id is copied, so the returned entry's other fields stay at whatever CompanyEntry's
     * constructor gives them.
     */
    public CompanyEntry toActionItem(){
        CompanyEntry entry = new CompanyEntry();
        entry.setId(getCompanyId());
        return entry;
    }

}
