/*
 * Maps rows of the USER_SERVICE table; each row holds one login's connection details for a
 * service: URL, password, SSL and encryption flags, and a service type. The key is the pair
 * SERVICE_ID and LOGIN_ID. setLoginId lower-cases the login before storing it, so records built
 * through the setters share one case for key lookups.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;

import java.sql.Types;

import org.apache.commons.lang.StringUtils;

public class ServiceRecord extends OwlpadDBRecord {

    private static final String TABLE_NAME          = "USER_SERVICE";

    private static final String ENABLE_SSL          = "ENABLE_SSL";
    public static final String LOGIN_ID            = "LOGIN_ID";
    private static final String PASSWORD            = "PASSWORD";
    private static final String SERVICE_ID          = "SERVICE_ID";
    private static final String SERVICE_NAME        = "SERVICE_NAME";
    private static final String SERVICE_TYPE        = "SERVICE_TYPE";
    public static final String SERVICE_URL         = "SERVICE_URL";
    
    public static final String ENCRYPTION_ENABLED   = "ENCRYPTION_ENABLED";

    /**
     * Values that setServiceType can store in the SERVICE_TYPE column.
     */
    public static final String TYPE_DMS             = "DMS";
    public static final String TYPE_WEBDAV          = "WEBDAV";

    /*****************************************************************
     * Overwrite methods
     *****************************************************************/

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void initItems() {
        addItem(ENABLE_SSL, Types.INTEGER);
        addItem(LOGIN_ID, Types.VARCHAR);
        addItem(PASSWORD, Types.VARCHAR);
        addItem(SERVICE_ID, Types.INTEGER);
        addItem(SERVICE_NAME, Types.VARCHAR);
        addItem(SERVICE_TYPE, Types.VARCHAR);
        addItem(SERVICE_URL, Types.VARCHAR);
        addItem(ENCRYPTION_ENABLED, Types.INTEGER);

        // The key is composite, so the same login can have rows for several services and one
        // service can have rows for several logins.
        addPKField(SERVICE_ID);
        addPKField(LOGIN_ID);
    }

    /*****************************************************************
     * Public methods
     *****************************************************************/

    public void setEnableSSL(boolean enableSSL) {
        // The boolean is handed to setField for an INTEGER column, and isEnableSSL reads it back
        // through getBoolean.
        setField(ENABLE_SSL, enableSSL);
    }

    public boolean isEnableSSL() {
        return getBoolean(ENABLE_SSL);
    }

    public void setLoginId(String loginId) {
        // StringUtils.lowerCase returns null for null, so a null login stays null. Writing
        // LOGIN_ID through setField directly skips the lower-casing; for example, "Alice" would be
        // stored as typed instead of "alice".
        setField(LOGIN_ID, StringUtils.lowerCase(loginId));
    }

    public String getLoginId() {
        return getString(LOGIN_ID);
    }

    public void setPassword(String password) {
        setField(PASSWORD, password);
    }

    public String getPassword() {
        return getString(PASSWORD);
    }

    public void setServiceId(String serviceId) {
        setField(SERVICE_ID, serviceId);
    }

    public String getServiceId() {
        return getString(SERVICE_ID);
    }

    public void setServiceName(String serviceName) {
        setField(SERVICE_NAME, serviceName);
    }

    public String getServiceName() {
        return getString(SERVICE_NAME);
    }

    public void setServiceType(String serviceType) {
        setField(SERVICE_TYPE, serviceType);
    }

    public String getServiceType() {
        return getString(SERVICE_TYPE);
    }

    public void setServiceURL(String serviceURL) {
        setField(SERVICE_URL, serviceURL);
    }

    public String getServiceURL() {
        return getString(SERVICE_URL);
    }
    
    public void setEncryptionEnabled(boolean enabled) {
        // Stored as 1 or 0 to match the INTEGER column type.
        setField(ENCRYPTION_ENABLED, enabled ? 1 : 0);
    }
}
