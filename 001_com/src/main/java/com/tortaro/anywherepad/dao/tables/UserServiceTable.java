/*
 * Holds one user's account on an external service: the service id, name, type and URL, the login
 * id and password, SSL and encryption flags, and a last-account-sync value. Setters write through
 * setValue and getters read with getStringValue or getBoolean. The row is keyed by service id plus
 * login id, and setLoginId lowercases the login so the key does not depend on the case the caller
 * used.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.Types;

import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;

import org.apache.commons.lang3.StringUtils;

/**
 * Java class representation of the USER_SERVICE table in AnywherePad database.
 */
public class UserServiceTable extends AutoFieldEntity {
    /**
     * The table name.
     */
    public static final String USER_SERVICE_COLUMN = "USER_SERVICE";
    public static final String ENABLE_SSL_COLUMN = "ENABLE_SSL";
    public static final String LOGIN_ID_COLUMN = "LOGIN_ID";
    public static final String PASSWORD_COLUMN = "PASSWORD";
    public static final String SERVICE_ID_COLUMN = "SERVICE_ID";
    public static final String SERVICE_NAME_COLUMN = "SERVICE_NAME";
    public static final String SERVICE_TYPE_COLUMN = "SERVICE_TYPE";
    public static final String SERVICE_URL_COLUMN = "SERVICE_URL";
    public static final String ENCRYPTION_ENABLED_COLUMN = "ENCRYPTION_ENABLED";
    /**
     * DMS and WEBDAV have constants but are not defined in defineFields.
     */
    public static final String LAST_SERVER_ACCNT_SYNC_COLUMN = "LAST_SERVER_ACCNT_SYNC";
    public static final String DMS_COLUMN = "DMS";
    public static final String WEBDAV_COLUMN = "WEBDAV";
    
    @Override
    public String getTableName() {
        return USER_SERVICE_COLUMN;
    }

    /**
     * Does not call super.defineFields(), so only the nine columns listed here are defined by this
     * method.
     */
    @Override
    public void defineFields() {
        setFieldType(ENABLE_SSL_COLUMN, Types.INTEGER);
        setFieldType(LOGIN_ID_COLUMN, Types.VARCHAR);
        setFieldType(PASSWORD_COLUMN, Types.VARCHAR);
        setFieldType(SERVICE_ID_COLUMN, Types.INTEGER);
        setFieldType(SERVICE_NAME_COLUMN, Types.VARCHAR);
        setFieldType(SERVICE_TYPE_COLUMN, Types.VARCHAR);
        setFieldType(SERVICE_URL_COLUMN, Types.VARCHAR);
        setFieldType(LAST_SERVER_ACCNT_SYNC_COLUMN, Types.VARCHAR);
        setFieldType(ENCRYPTION_ENABLED_COLUMN, Types.INTEGER);
        
        // Two separate addPKField calls build a composite key of SERVICE_ID then LOGIN_ID, so one
        // login may hold accounts on several services.
        addPKField(SERVICE_ID_COLUMN);
        addPKField(LOGIN_ID_COLUMN);
    }

    /**
     * Passes the boolean as is to an INTEGER column; setEncryptionEnabled, by contrast, converts
     * to 1 or 0 itself.
     */
    public void setEnableSsl(boolean sslEnable) {
        setValue(ENABLE_SSL_COLUMN, sslEnable);
        
    }

    public boolean getEnableSsl() {
        return getBoolean(ENABLE_SSL_COLUMN);
    }

    public void setLoginId(String loginId) {
        setValue(LOGIN_ID_COLUMN, StringUtils.lowerCase(loginId));
    }

    public String getLoginId() {
        return getStringValue(LOGIN_ID_COLUMN);
    }

    public void setPassword(String password) {
        setValue(PASSWORD_COLUMN, password);
    }

    public String getPassword() {
        return getStringValue(PASSWORD_COLUMN);
    }

    /**
     * The id arrives as a String although the column is typed INTEGER; any conversion is left to
     * setValue.
     */
    public void setServiceId(String name) {
        setValue(SERVICE_ID_COLUMN, name);        
    }

    public String getServiceId() {
        return getStringValue(SERVICE_ID_COLUMN);
    }
    
    public void setServiceName(String serviceName) {
        setValue(SERVICE_NAME_COLUMN, serviceName);
    }

    public String getServiceName() {
        return getStringValue(SERVICE_NAME_COLUMN);
    }

    public void setServiceType(String serviceType) {
        setValue(SERVICE_TYPE_COLUMN, serviceType);
    }

    public String getServiceType() {
        return getStringValue(SERVICE_TYPE_COLUMN);
    }

    public void setServiceUrl(String serviceUrl) {
        setValue(SERVICE_URL_COLUMN, serviceUrl);
    }

    public String getServiceUrl() {
        return getStringValue(SERVICE_URL_COLUMN);
    }

    /**
     * Writes true as 1 and false as 0 to match the INTEGER column; there is no matching getter in
     * this class.
     */
    public void setEncryptionEnabled(boolean encryptionEnabled) {
        setValue(ENCRYPTION_ENABLED_COLUMN, encryptionEnabled ? 1 : 0);
    }
}
