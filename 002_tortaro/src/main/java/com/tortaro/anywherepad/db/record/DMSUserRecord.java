/*
 * Maps a DMS_USER row. initItems declares eleven columns keyed on user id plus server id, and the
 * accessors convert between the stored columns and the forms callers use. Login ids are lowercased
 * on the way in and the integer user id comes back as a string. IS_ADMIN is exposed as a boolean,
 * and a blank AUTH_TYPE reads as "P".
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;

import java.sql.Types;

import org.apache.commons.lang.StringUtils;

public class DMSUserRecord extends OwlpadDBRecord {

	public static final String TABLE_NAME = "DMS_USER";
	public static final String USER_ID = "USER_ID";
	public static final String SERVER_ID = "SERVER_ID";
	public static final String FULL_NAME = "FULL_NAME";
	public static final String LAST_USED_NAME = "LAST_USED_NAME";
	public static final String LOGIN_ID = "LOGIN_ID";
	public static final String PASSWORD = "PASSWORD";
	public static final String EMAIL = "EMAIL";
	public static final String IS_ADMIN = "IS_ADMIN";
	public static final String NOTIF_ID = "NOTIF_ID";
	public static final String DELTA_ID = "DELTA_ID";
	public static final String AUTH_TYPE = "AUTH_TYPE";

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
		addItem(EMAIL, Types.VARCHAR);
		addItem(PASSWORD, Types.VARCHAR);
		addItem(IS_ADMIN, Types.INTEGER);
		addItem(NOTIF_ID, Types.VARCHAR);
		addItem(DELTA_ID, Types.VARCHAR);
		addItem(AUTH_TYPE, Types.VARCHAR);
		
		// The same USER_ID may appear once per SERVER_ID, so both values are needed to identify
		// one user row.
		addPKFields(USER_ID, SERVER_ID);
	}

	public void setUserId(String userId) {
		setField(USER_ID, userId);
	}
	
	public void setServerId(String serverId) {
		setField(SERVER_ID, serverId);
	}

	public void setLoginId(String loginId) {
		// Lowercased before storing; for example, "Admin01" is stored as "admin01".
		// StringUtils.lowerCase passes null through as null.
		setField(LOGIN_ID, StringUtils.lowerCase(loginId));
	}

	public void setPassword(String password) {
		setField(PASSWORD, password);
	}

	public void setEmail(String email) {
		setField(EMAIL, email);
	}

	/**
	 * Writes FULL_NAME; LAST_USED_NAME is a separate column with its own setter and getter.
	 */
	public void setName(String name) {
		setField(FULL_NAME, name);
	}

	public void setLastUsedName(String lastUsedName) {
		setField(LAST_USED_NAME, lastUsedName);
	}

	public String getLastUsedName() {
		return getString(LAST_USED_NAME);
	}
	
	public String getName() {
		return getString(FULL_NAME);
	}

	public String getUserId() {
		// Converts the stored integer to decimal text; for example, 42 becomes "42". If getInteger
		// yields null, the toString call throws NullPointerException.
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

	public String getEmail() {
		return getString(EMAIL);
	}

	public boolean isAdmin() {
		return getBoolean(IS_ADMIN);
	}

	public void setAdmin(boolean isAdmin) {
		setField(IS_ADMIN, isAdmin);
	}

	public void setDeltaId(String deltaId) {
		setField(DELTA_ID, deltaId);
	}

	public String getDeltaId() {
		return getString(DELTA_ID);
	}

	/**
	 * Read-only here: this class defines no setter for NOTIF_ID.
	 */
	public String getNotifId() {
		return getString(NOTIF_ID);
	}
	
	public void setAuthType(String authType) {
		setField(AUTH_TYPE, authType);
	}
	
	public String getAuthType() {
		// A null or empty AUTH_TYPE falls back to "P", so this getter never returns null or "".
		return StringUtils.defaultIfEmpty(getString(AUTH_TYPE), "P");
	}
}
