package com.tortaro.anywherepad.dao.tables;

import java.sql.Types;

import com.tortaro.anywherepad.sql.entity.TableRecord;

/**
 * The failed sign-in count of a login id; its row is dropped once the user signs in.
 */
public class UserLogin extends TableRecord {
	public static final String TABLE_NAME = "USER_LOGIN";
	public static final String LOGIN_ID = "LOGIN_ID";
	public static final String FAIL_COUNT = "FAIL_COUNT";

	@Override
	public void defineFields() {
		setFieldType(LOGIN_ID, Types.VARCHAR);
		setFieldType(FAIL_COUNT, Types.INTEGER);
		addPKField(LOGIN_ID);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	public void setLoginId(String loginId) {
		setValue(LOGIN_ID, loginId);
	}
}
