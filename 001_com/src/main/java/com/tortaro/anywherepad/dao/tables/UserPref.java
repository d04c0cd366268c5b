package com.tortaro.anywherepad.dao.tables;

/**
 * One preference of a user on a server: its code and value, kept in the user's app data rows.
 */
public class UserPref extends PermanentUserAppData {

	public UserPref() {
	}

	public UserPref(String serverId, String userId) {
		setServerId(serverId);
		setUserId(userId);
	}

	public void setCodeValue(String code, String value) {
		setCode(code);
		setValue(value);
	}
}
