/*
 * Holds code/value settings per user and server in PERMANENT_USER_APP_DATA, keyed by USER_ID,
 * SERVER_ID and CODE together, so a user has at most one VALUE per code on each server; the
 * accessors read and write those columns by name.
 */
package com.tortaro.anywherepad.dao.tables;

import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;

import java.sql.Types;

public class PermanentUserAppData extends AutoFieldEntity {
	public static final String TABLE_NAME = "PERMANENT_USER_APP_DATA";
	
	public static final String SERVER_ID = "SERVER_ID";
	public static final String USER_ID = "USER_ID";
	public static final String CODE = "CODE";
	public static final String VALUE = "VALUE";
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public void defineFields() {
		setFieldType(SERVER_ID, Types.VARCHAR);
		setFieldType(USER_ID, Types.INTEGER);
		setFieldType(CODE, Types.VARCHAR);
		setFieldType(VALUE, Types.VARCHAR);
		
		addPKFields(new String[] {USER_ID, SERVER_ID, CODE});
	}
	
	public void setServerId(String value) {
		setValue(SERVER_ID, value);
	}
	
	public String getServerId() {
		return getStringValue(SERVER_ID);
	}
	
	public void setUserId(String value) {
		setValue(USER_ID, value);
	}
	
	public String getUserId() {
		return getStringValue(USER_ID);
	}
	
	public void setCode(String value) {
		setValue(CODE, value);
	}
	
	public String getCode() {
		return getStringValue(CODE);
	}
	
	/**
	 * This one-argument overload writes the VALUE column; calls that pass a column name and a
	 * value still reach the inherited two-argument setValue.
	 */
	public void setValue(String value) {
		setValue(VALUE, value);
	}
	
	public String getValue() {
		return getStringValue(VALUE);
	}
}
