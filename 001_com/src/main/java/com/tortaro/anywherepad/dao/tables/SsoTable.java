/*
 * Holds one SSO table row describing a single sign-on entry for a server: its id, name, URL, type,
 * enable value and button label, each stored as VARCHAR. Each setter writes one column through the
 * inherited setValue and each getter reads it back with getStringValue. Unlike most tables here it
 * extends TableRecord directly rather than AutoFieldEntity.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.Types;

import com.tortaro.anywherepad.sql.entity.TableRecord;

public class SsoTable extends TableRecord {
    /**
     * This constant is what getTableName returns, so it serves as the table name rather than as a
     * column.
     */
    public static final String ssoColumn = "SSO";
    public static final String serverIdColumn = "SERVER_ID";
    public static final String ssoIdColumn = "SSO_ID";
    public static final String nameColumn = "NAME";
    public static final String urlColumn = "URL";
    public static final String typeColumn = "TYPE";
    public static final String enableColumn = "ENABLE";
    public static final String buttonNameColumn = "BUTTON_NAME";
    
    @Override
    public String getTableName() {
        return ssoColumn;
    }

    /**
     * No primary-key fields are declared, unlike the other tables in this package, so nothing here
     * marks which column identifies a row.
     */
    @Override
    public void defineFields() {
        setFieldType(serverIdColumn, Types.VARCHAR);
        setFieldType(ssoIdColumn, Types.VARCHAR);
        setFieldType(nameColumn, Types.VARCHAR);
        setFieldType(urlColumn, Types.VARCHAR);
        setFieldType(typeColumn, Types.VARCHAR);
        // ENABLE is stored as VARCHAR, not BOOLEAN, and this class has no accessor for it.
        setFieldType(enableColumn, Types.VARCHAR);
        setFieldType(buttonNameColumn, Types.VARCHAR);
    }

    public void setServerId(String serverId) {
        setValue(serverIdColumn, serverId);
    }
    
    public String getServerId() {
        return getStringValue(serverIdColumn);
    }

    public void setSsoId(String ssoId) {
        setValue(ssoIdColumn, ssoId);
    }
    
    public String getSsoId() {
        return getStringValue(ssoIdColumn);
    }

    public void setName(String name) {
        setValue(nameColumn, name);
    }
    
    public String getName() {
        return getStringValue(nameColumn);
    }

    public void setUrl(String url) {
        setValue(urlColumn, url);
    }
    
    public String getUrl() {
        return getStringValue(urlColumn);
    }

    public void setType(String type) {
        setValue(typeColumn, type);
    }
    
    public String getType() {
        return getStringValue(typeColumn);
    }

    public void setButtonName(String buttonName) {
        setValue(buttonNameColumn, buttonName);
    }
    
    public String getButtonName() {
        return getStringValue(buttonNameColumn);
    }
}
