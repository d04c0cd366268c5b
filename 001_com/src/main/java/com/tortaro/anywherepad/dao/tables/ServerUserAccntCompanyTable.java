/*
 * Maps SERVER_USER_ACCNT_COMPANY rows, each pairing a user on a server with one company.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.Types;

import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;

public class ServerUserAccntCompanyTable extends AutoFieldEntity {
    
    public static final String serverIdColumn = "SERVER_ID";
    public static final String userIdColumn = "USER_ID";
    public static final String companyIdColumn = "COMPANY_ID";
    
    @Override
    public String getTableName() {
        return "SERVER_USER_ACCNT_COMPANY";
    }
    
    @Override
    public void defineFields() {
        // Calls the parent first so the fields AutoFieldEntity defines are kept before this
        // table's three columns are added.
        super.defineFields();
        setFieldType(serverIdColumn, Types.VARCHAR);
        setFieldType(userIdColumn, Types.VARCHAR);
        setFieldType(companyIdColumn, Types.VARCHAR);
        // All three columns form the key, so a user has one row per company.
        addPKFields(serverIdColumn, userIdColumn, companyIdColumn);
    }

}
