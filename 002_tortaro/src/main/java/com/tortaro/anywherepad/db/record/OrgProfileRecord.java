/*
 * Maps one row of the ORG_PROFILE table, keyed by URL, onto the generic field store inherited from
 * OwlpadDBRecord. initItems registers each column name with its JDBC type. The typed accessors
 * then read and write those columns through setField, getString and getInteger. Two flags, free
 * accounts and ADFS, are kept as "Y"/"N" text, and isWithHelp derives its answer from the two
 * support contact columns.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;

import java.sql.Types;

import org.apache.commons.lang.StringUtils;

public class OrgProfileRecord extends OwlpadDBRecord {

    public static final String TABLE_NAME       = "ORG_PROFILE";

    /**
     * These column names are used when registering items in initItems and as keys for setField and
     * the getters, so renaming one changes which column the record reads and writes.
     */
    public static final String URL              = "URL";
    public static final String PROXY_REC_ID     = "PROXY_REC_ID";
    public static final String ORG_NAME         = "ORG_NAME";
    public static final String SHORT_NAME       = "SHORT_NAME";
    public static final String LOGO             = "LOGO";
    public static final String DESCRIPTION      = "DESCRIPTION";
    public static final String SUPPORT_PHONE    = "SUPPORT_PHONE";
    public static final String SUPPORT_EMAIL    = "SUPPORT_EMAIL";
    public static final String SERVER_ID        = "SERVER_ID";
    public static final String ALLOW_FREE_ACCOUNT   = "ALLOW_FREE_ACCOUNT";
    public static final String ADFS_ENABLED     = "ADFS_ENABLED";

    /**
     * @see com.tortaro.anywherepad.db.dao.OwlpadDBRecord#getTableName()
     */
    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * @see com.tortaro.anywherepad.db.dao.OwlpadDBRecord#initItems()
     */
    @Override
    public void initItems() {
        // The parent's items are registered first, then this table's columns. URL is the only
        // primary key field, so two profiles with the same URL map to the same row.
        super.initItems();
        addItem(URL, Types.VARCHAR);
        addItem(PROXY_REC_ID, Types.INTEGER);
        addItem(ORG_NAME, Types.VARCHAR);
        addItem(SHORT_NAME, Types.VARCHAR);
        addItem(LOGO, Types.VARCHAR);
        addItem(DESCRIPTION, Types.VARCHAR);
        addItem(SUPPORT_PHONE, Types.VARCHAR);
        addItem(SUPPORT_EMAIL, Types.VARCHAR);
        addItem(SERVER_ID, Types.VARCHAR);
        addItem(ALLOW_FREE_ACCOUNT, Types.VARCHAR);
        addItem(ADFS_ENABLED, Types.VARCHAR);
        
        addPKFields(URL);
    }

    public void setUrl(String url) {
        setField(URL, url);
    }

    public String getUrl() {
        return getString(URL);
    }

    public void setProxyRecId(int id) {
        setField(PROXY_REC_ID, id);
    }

    public int getProxyRecId() {
        return getInteger(PROXY_REC_ID);
    }

    public void setOrgName(String orgName) {
        setField(ORG_NAME, orgName);
    }

    public String getOrgName() {
        return getString(ORG_NAME);
    }

    public void setShortName(String shortName) {
        setField(SHORT_NAME, shortName);
    }

    public String getShortName() {
        return getString(SHORT_NAME);
    }

    public void setDescription(String description) {
        setField(DESCRIPTION, description);
    }

    public String getDescription() {
        String desc = getString(DESCRIPTION);
        // A null stored description is turned into an empty string, so callers of this getter can
        // use the result without a null check.
        return desc == null ? "" : desc;
    }
    
    public void setAllowFreeAccount(boolean allow) {
        // Stored as "Y" or "N" text so the VARCHAR column holds exactly what getAllowFreeAccount
        // compares against.
        String isAllowed = allow ? "Y" : "N";
        setField(ALLOW_FREE_ACCOUNT, isAllowed);
    }
    
    /**
     * Stores the text as given. Only exactly "Y" reads back as true, so "y" or "true" would make
     * getAllowFreeAccount return false.
     */
    public void setAllowFreeAccount(String allow) {
        setField(ALLOW_FREE_ACCOUNT, allow);
    }
    
    public boolean getAllowFreeAccount() {
        return "Y".equals(getString(ALLOW_FREE_ACCOUNT));
    }

    public void setLogo(String data) {
        setField(LOGO, data);
    }

    public String getLogo() {
        return getString(LOGO);
    }

    public void setSuppPhone(String phone) {
        setField(SUPPORT_PHONE, phone);
    }

    public String getSuppPhone() {
        return getString(SUPPORT_PHONE);
    }

    public void setSuppEmail(String email) {
        setField(SUPPORT_EMAIL, email);
    }

    public String getSuppEmail() {
        return getString(SUPPORT_EMAIL);
    }

    public void setServerId(String serverId) {
        setField(SERVER_ID, serverId);
    }

    public String getServerId() {
        return getString(SERVER_ID);
    }

    public boolean isWithHelp() {
        // True when either the support phone or the support email is a non-empty string.
        // isNotEmpty treats null and "" as missing but a single space as present, so a phone of "
        // " still counts as help.
        if (StringUtils.isNotEmpty(getSuppPhone())
                || StringUtils.isNotEmpty(getSuppEmail()))
            return true;
        else
            return false;
    }
    
    public void setADFSEnabled(boolean enabled) {
        String isEnabled = enabled ? "Y" : "N";
        setField(ADFS_ENABLED, isEnabled);
    }
    
    /**
     * Raw-text overload. isADFSEnabled returns true only for exactly "Y", and any other value,
     * including null, reads as disabled.
     */
    public void setADFSEnabled(String enabled) {
        setField(ADFS_ENABLED, enabled);
    }
    
    public boolean isADFSEnabled() {
        return "Y".equals(getString(ADFS_ENABLED));
    }

}
