/*
 * Maps DMS_USER_OFFLINE_ACCESS rows, which hold a stored password for each server and user, along
 * with a password timestamp and a failure counter. The key columns can be swapped at run time.
 * useCredentialKey, useServerKey and useServerUserKey each clear the key set, declare a new one
 * and fill its values. The record can therefore be addressed by server alone, by server and user,
 * or by server, user and password. The key chosen last remains in force for later key-based calls
 * on the same object.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.Timestamp;
import java.sql.Types;

import com.tortaro.anywherepad.sql.entity.TableRecord;

public class DmsUserOfflineAccessTable extends TableRecord {

    public static final String TABLE_NAME = "DMS_USER_OFFLINE_ACCESS";
    public static final String SERVER_ID = "SERVER_ID";
    public static final String USER_ID = "USER_ID";
    public static final String PASSWORD = "PASSWORD";
    public static final String PASSWORD_DT = "PASSWORD_DT";
    public static final String FAIL_COUNT = "FAIL_COUNT";

    @Override
    public void defineFields() {
        setFieldType(SERVER_ID, Types.VARCHAR);
        setFieldType(USER_ID, Types.VARCHAR);
        setFieldType(PASSWORD, Types.VARCHAR);
        setFieldType(PASSWORD_DT, Types.TIMESTAMP);
        setFieldType(FAIL_COUNT, Types.INTEGER);
        // Server and user form the default key; useServerUserKey restores exactly this pair after
        // another key has been chosen.
        addPKFields(SERVER_ID, USER_ID);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    public void setServerId(String serverId) {
        setValue(SERVER_ID, serverId);
    }

    public void setUserId(String userId) {
        setValue(USER_ID, userId);
    }

    public void setPassword(String password) {
        setValue(PASSWORD, password);
    }

    public String getPassword(String password) {
        return (String) getValue(PASSWORD);
    }
    
    public void setFailCount(int failCount) {
        setValue(FAIL_COUNT, failCount);
    }

    /**
     * Returns def when FAIL_COUNT is null, so getFailCount(0) on a record without a count gives 0.
     * Otherwise the stored value must be a Number, and it is narrowed with intValue.
     */
    public int getFailCount(int def) {
        Number failCount = (Number) getValue(FAIL_COUNT);
        if (failCount == null) {
            return def;
        } else {
            return failCount.intValue();
        }
    }

    public Timestamp getPasswordDate() {
        return getTimestamp(PASSWORD_DT);
    }

    public void setPasswordDate(Timestamp d) {
        setValue(PASSWORD_DT, d);
    }

    public void useCredentialKey(String serverId, String userId, String password) {
        clearPKFields();
        // With PASSWORD in the key, the given password text takes part in any key-based match,
        // alongside server and user.
        addPKFields(SERVER_ID, USER_ID, PASSWORD);
        setServerId(serverId);
        setUserId(userId);
        setPassword(password);
    }

    public void useServerKey(String serverId) {
        clearPKFields();
        // Narrows the key to SERVER_ID alone; USER_ID and PASSWORD values are neither set nor
        // cleared here.
        addPKFields(SERVER_ID);
        setServerId(serverId);
    }

    public void useServerUserKey(String serverId, String userId) {
        clearPKFields();
        addPKFields(SERVER_ID, USER_ID);
        setServerId(serverId);
        setUserId(userId);
    }

}
