/*
 * Maps a configured remote service onto one row of USER_SERVICE keyed by SERVICE_ID, with its URL,
 * login, password, SSL flag and encryption flag. Most column names are private, so outside code
 * reaches them only through the typed getters and setters. The exceptions are LOGIN_ID,
 * SERVICE_URL and ENCRYPTION_ENABLED, which are public constants.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;

import java.sql.Types;

public class ServiceRecord extends OwlpadDBRecord {

	private static final String TABLE_NAME = "USER_SERVICE";
	private static final String ENABLE_SSL = "ENABLE_SSL";
	public static final String LOGIN_ID = "LOGIN_ID";
	private static final String PASSWORD = "PASSWORD";
	private static final String SERVICE_ID = "SERVICE_ID";
	private static final String SERVICE_NAME = "SERVICE_NAME";
	private static final String SERVICE_TYPE = "SERVICE_TYPE";
	public static final String SERVICE_URL = "SERVICE_URL";
	
	public static final String ENCRYPTION_ENABLED = "ENCRYPTION_ENABLED";
	
	/**
	 * Constant values for the SERVICE_TYPE column, though setServiceType accepts any string.
	 */
	public static final String TYPE_DMS = "DMS";
	public static final String TYPE_WEBDAV = "WEBDAV";
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	@Override
	public void initItems() {
		addItem(ENABLE_SSL, Types.INTEGER);
		addItem(LOGIN_ID, Types.VARCHAR);
		addItem(PASSWORD, Types.VARCHAR);
		addItem(SERVICE_ID, Types.INTEGER);
		addItem(SERVICE_NAME, Types.VARCHAR);
		addItem(SERVICE_TYPE, Types.VARCHAR);
		addItem(SERVICE_URL, Types.VARCHAR);
		
		addItem(ENCRYPTION_ENABLED, Types.INTEGER);
		
		addPKField(SERVICE_ID);
	}
	
	public void setEnableSSL(boolean enableSSL) {
		// The boolean is passed to the base class unchanged, whereas setEncryptionEnabled converts
		// its flag to 1 or 0 itself.
		setField(ENABLE_SSL, enableSSL);
	}

	public boolean isEnableSSL() {
		return getBoolean(ENABLE_SSL);
	}
	
	public void setLoginId(String loginId) {
		setField(LOGIN_ID, loginId);
	}

	public String getLoginId() {
		return getString(LOGIN_ID);
	}

	public void setPassword(String password) {
		setField(PASSWORD, password);
	}

	public String getPassword() {
		return getString(PASSWORD);
	}

	public void setServiceId(String serviceId) {
		setField(SERVICE_ID, serviceId);
	}
	
	public String getServiceId() {
		return getString(SERVICE_ID);
	}
	
	public void setServiceName(String serviceName) {
		setField(SERVICE_NAME, serviceName);
	}

	public String getServiceName() {
		return getString(SERVICE_NAME);
	}
	
	public void setServiceType(String serviceType) {
		setField(SERVICE_TYPE, serviceType);
	}	
	
	public String getServiceType() {
		return getString(SERVICE_TYPE);
	}
	
	public void setServiceURL(String serviceURL) {
		setField(SERVICE_URL, serviceURL);
	}
	
	public String getServiceURL() {
		return getString(SERVICE_URL);
	}
	
	public void setEncryptionEnabled(boolean enabled) {
		// Stores true as 1 and false as 0 in the INTEGER column. This class has no matching
		// getter, so the value is read back through the base class, for example with
		// getBoolean(ENCRYPTION_ENABLED).
		setField(ENCRYPTION_ENABLED, enabled?1:0);
	}
}
