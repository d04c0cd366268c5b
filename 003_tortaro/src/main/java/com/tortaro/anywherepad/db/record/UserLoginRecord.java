/*
 * Maps the USER_LOGIN table, one row per LOGIN_ID holding an integer FAIL_COUNT, with typed
 * accessors over the base record's field store.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;

import java.sql.Types;

public class UserLoginRecord extends OwlpadDBRecord {


	private static final String TABLE_NAME = "USER_LOGIN";
	
	private static final String LOGIN_ID = "LOGIN_ID";
	private static final String FAIL_COUNT = "FAIL_COUNT";
	
	@Override
	public String getTableName() {

		return TABLE_NAME;
	}

	@Override
	public void initItems() {
		
		addItem(LOGIN_ID, Types.VARCHAR);
		addItem(FAIL_COUNT, Types.INTEGER);
		
		// LOGIN_ID alone is the key, so each login has at most one fail count row.
		addPKFields(LOGIN_ID);
	}

	public void setLoginId(String aLoginId) {
		setField(LOGIN_ID, aLoginId);
	}
	
	public void setFailCount(int aCount) {
		setField(FAIL_COUNT, aCount);
	}
	
	public String getLoginId() {
		return getString(LOGIN_ID);
	}

	public int getFailCount() {
		return getInteger(FAIL_COUNT);
	}
}
