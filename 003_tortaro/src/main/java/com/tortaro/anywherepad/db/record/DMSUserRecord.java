/*
 * Maps a row of DMS_USER holding a user's full name, login id, password, admin flag and other
 * columns for one server. initItems registers eight columns and keys each row by USER_ID and
 * SERVER_ID, so one user id can appear once per server. It does not call super.initItems(), so the
 * row has no CREATE_DATE column.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;

import java.sql.Types;

/**
 * a record object (row) in DMS_user table
 * 
 *
 */
public class DMSUserRecord extends OwlpadDBRecord {

    public static final String TABLE_NAME = "DMS_USER";
    public static final String USER_ID = "USER_ID";
    public static final String SERVER_ID = "SERVER_ID";
    public static final String FULL_NAME = "FULL_NAME";
    public static final String LAST_USED_NAME = "LAST_USED_NAME";
    public static final String LOGIN_ID = "LOGIN_ID";
    public static final String PASSWORD = "PASSWORD";
    public static final String IS_ADMIN = "IS_ADMIN";    
    public static final String NOTIF_ID = "NOTIF_ID";    

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void initItems() {
        addItem(USER_ID, Types.INTEGER);
        addItem(SERVER_ID, Types.VARCHAR);
        addItem(FULL_NAME, Types.VARCHAR);
        addItem(LAST_USED_NAME, Types.VARCHAR);
        addItem(LOGIN_ID, Types.VARCHAR);
        addItem(PASSWORD, Types.VARCHAR);        
        addItem(IS_ADMIN, Types.INTEGER);
        addItem(NOTIF_ID, Types.VARCHAR);
        
        addPKFields(USER_ID, SERVER_ID);
    }

    public void setUserId(String userId) {
        // Takes the id as a String even though USER_ID is registered as INTEGER. getUserId also
        // hands it back as a String.
        setField(USER_ID, userId);
    }
    
    public void setServerId(String serverId) {
        setField(SERVER_ID, serverId);
    }
    
    public void setLoginId(String loginId) {
        setField(LOGIN_ID, loginId);
    }
    
    public void setPassword(String password) {
        setField(PASSWORD, password);
    }        
    
    public void setName(String name) {
        setField(FULL_NAME, name);
    }   

    public String getName() {
        return getString(FULL_NAME);
    }
       
    
    public String getUserId() {
        // Converts the stored integer to text with toString. If USER_ID is unset, getInteger
        // yields null and this call throws NullPointerException.
        return getInteger(USER_ID).toString();
    }
    
    public String getServerId() {
        return getString(SERVER_ID);
    }
    
    public String getLoginId() {
        return getString(LOGIN_ID);
    }
    
    public String getPassword() {
        return getString(PASSWORD);
    }    
    
    public boolean isAdmin() {
        // IS_ADMIN is an INTEGER column read through getBoolean. setAdmin writes a boolean into
        // the same column through setField.
        return getBoolean(IS_ADMIN);
    }   
    
    public void setAdmin(boolean isAdmin) {
    	setField(IS_ADMIN, isAdmin);
    }

}
