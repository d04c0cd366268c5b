/*
 * Maps the SYS_PAR table, where each CODE row holds a text VALUE, and reads a value as an int. The
 * login retry limit is the one named lookup built on that read.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

public class SysParRecord extends OwlpadDBRecord {

	private static final int DEFAULT_MAX_LOGIN_TRY = 3;
	private static final String CODE_LOGIN_RETRY_LIMIT = "LOGIN_RETRY_LIMIT"; 
	
	public static final String TABLE_NAME = "SYS_PAR";

	public static final String CODE = "CODE";
	public static final String VALUE = "VALUE";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public void initItems() {
		addItem(CODE, Types.VARCHAR);
		addItem(VALUE, Types.VARCHAR);
		addPKField(CODE);
	}

	/**
	 * Sets CODE, retrieves the row, then parses VALUE. Any exception on the way, such as a failed
	 * lookup or a null or non-numeric VALUE, falls back to 3. For example "5" gives 5 and "abc"
	 * gives 3, for every code and not only the retry limit.
	 */
	public static int getSysParAsInt(Connection conn, String code) throws SQLException {
		try {
			SysParRecord sysParRec = new SysParRecord();
			sysParRec.setField(CODE, code);
			sysParRec.retrieve(conn);
			return Integer.parseInt((String)sysParRec.getField(VALUE));
		} catch (Exception e) {
			return DEFAULT_MAX_LOGIN_TRY;
		}
	}
	
	public static int getLoginRetryLimit(Connection conn) throws SQLException {
		return getSysParAsInt(conn, CODE_LOGIN_RETRY_LIMIT);
	}
	
	public void setCode(String aCode) {
		setField(CODE, aCode);
	}

	public void setValue(String aValue) {
		setField(VALUE, aValue);
	}

	public String getCode() {
		return getString(CODE);
	}

	public String getValue() {
		return getString(VALUE);
	}

}
