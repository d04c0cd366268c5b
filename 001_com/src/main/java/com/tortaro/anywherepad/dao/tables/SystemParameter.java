package com.tortaro.anywherepad.dao.tables;

import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;

import java.sql.Connection;
import java.sql.Types;

import org.apache.commons.lang3.StringUtils;

/**
 * Map to an object in the SYS_PAR table. 
 */
public class SystemParameter extends AutoFieldEntity {
	public static final String TABLE_NAME = "SYS_PAR";
	public static final String SERVER_ID_FIELD = "SERVER_ID";
	public static final String CODE_FIELD = "CODE";
	public static final String VALUE_FIELD = "VALUE";
	
	private static final String LOGIN_RETRY_LIMIT_KEY = "LOGIN_RETRY_LIMIT";	
	private static final String OFFLINE_ACCESS_KEY = "OFFLINE_ACCESS_1FA";	
	private static final String SUSPEND_SMS_KEY = "SUSPEND_SMS_2FA";
	
	private static final int MAX_LOGIN_RETRIES = 3;

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public void defineFields() {
		addField(SERVER_ID_FIELD, Types.VARCHAR);
		addField(CODE_FIELD, Types.VARCHAR);
		addField(VALUE_FIELD, Types.VARCHAR);
		
		addPKField(SERVER_ID_FIELD);
		addPKField(CODE_FIELD);		
	}	
	
	/**
	 * Load the login retry limit defined in the system.
	 * Return 0 if the value is not a valid number, or 3 if it cannot be read.
	 * @param conn - database connection
	 * @param  serverId - servername.
	 * @return the value set (Int)
	 */
	public static int getLoginRetryLimit(Connection conn, String serverId) {
		int retryLimit = 0;
		
		try {						
			retryLimit = getIntParam(conn, serverId, LOGIN_RETRY_LIMIT_KEY);
		} catch (NumberFormatException ne) {
			//The value is not a valid number
			retryLimit = 0;
		} catch (Exception e) {
			//When undefined or problem happened
			retryLimit = MAX_LOGIN_RETRIES;
		}
				
		return retryLimit;	
	}
	
	/**
	 * Return the integer value of a parameter defined in the system.
	 * 
	 * No error handling. E.g., records for servername/code are defined in SYS_PAR table. 
	 * 
	 * @param conn		- database connection
	 * @param serverId 	- Server ID
	 * @param code		- Code 
	 * @return the integer value of a parameter
	 */
	public static int getIntParam(Connection conn, String serverId, String code) {		
		SystemParameter record = new SystemParameter();		
		record.setValue(SERVER_ID_FIELD, serverId);
		record.setValue(CODE_FIELD, code);
		record.retrieveByPk(conn);
		
		String value = (String)record.getValue(VALUE_FIELD);
		return Integer.parseInt(value);
	}
	
	/**
	 * Return if the system allow 1FA offline access
	 * 
	 * @param serverId - servername
	 * @return true or false
	 */
	public static boolean isOfflineAccessAllowed (String serverId){
		try (Connection conn = Database.connect(true);) {					
			SystemParameter record = new SystemParameter();		
			record.setValue(SERVER_ID_FIELD, serverId);
			record.setValue(CODE_FIELD, OFFLINE_ACCESS_KEY);
			record.retrieveByPk(conn);
		
			String value = record.getStringValue(VALUE_FIELD);
			return StringUtils.equals("Y", value);
		} catch (Exception e) { 			
			//Offline access is not allowed when the parameter cannot be read
			return false;
		} 
	}
	
	/**
	 * Return if the system suspend 2FA SMS function
	 * 
	 * @param serverId
	 * @return true or false
	 */
	public static boolean isSmsSuspended (String serverId){
		try (Connection conn = Database.connect(true);) {					
			SystemParameter record = new SystemParameter();		
			record.setValue(SERVER_ID_FIELD, serverId);
			record.setValue(CODE_FIELD, SUSPEND_SMS_KEY);
			record.retrieveByPk(conn);
		
			String value = record.getStringValue(VALUE_FIELD);
			return StringUtils.equals("Y", value);
		} catch (Exception e) { 			
			//SMS is not suspended when the parameter cannot be read
			return false;
		} 
	}
	
	// Setters	
	public void setServerId(String serverId) {
		this.setValue(SERVER_ID_FIELD, serverId);
	}
	
	public void setCode(String code) {		
		this.setValue(CODE_FIELD, code);
	}
	
	public void setValue(String value) {
		this.setValue(VALUE_FIELD, value);
	}

	
	// Getters
	public String getServerId() {
		return this.getStringValue(SERVER_ID_FIELD);		
	}

	public String getCode() {
		return this.getStringValue(CODE_FIELD);		
	}
	
	public String getValue() {
		return this.getStringValue(VALUE_FIELD);		
	}
}
