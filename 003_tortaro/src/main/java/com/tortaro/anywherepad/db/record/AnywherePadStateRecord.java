/*
 * Maps a row of ANYWHEREPAD_STATE keyed by SEQ_NO. The class declares names for hosting, meeting,
 * display, device and DMS settings, but initItems registers thirteen of them, all as VARCHAR.
 * There are no getters or setters here, so column access goes through the inherited field methods.
 * initItems does not call super.initItems(), so the row has no CREATE_DATE column.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;

import java.sql.Types;

/**
 * a record object (row) of local DB table 'anywherepad_state'.
 * 
 *
 */
public class AnywherePadStateRecord  extends OwlpadDBRecord {
	
	public static final String TABLE_NAME = "ANYWHEREPAD_STATE";
	public static final String SEQ_NO = "SEQ_NO";
	public static final String IS_HOSTING = "IS_HOSTING";
	public static final String HOSTING_MID = "HOSTING_MID";
	public static final String HOSTING_PW = "HOSTING_PW";
	public static final String USER_PW = "USER_PW";
	public static final String HOSTING_PW_PROTECT = "HOSTING_PW_PROTECT";
	public static final String JOINED_MID = "JOINED_MID";
	public static final String USERNAME = "USERNAME";	
	public static final String SHOWTIPS = "SHOWTIPS";
	public static final String SHARING = "SHARING";
	public static final String HOSTED_SPEAKER = "HOSTED_SPEAKER";
	public static final String JOINED_SPEAKER = "JOINED_SPEAKER";
	public static final String LOCAL_PAGENUM = "LOCAL_PAGENUM";
	public static final String SHARED_PAGENUM = "SHARED_PAGENUM";
	public static final String LOCAL_COLOR = "LOCAL_COLOR";
	public static final String SHARED_COLOR = "SHARED_COLOR";
	public static final String DEVICE_ID = "DEVICE_ID";

	//fields related to dms
	public static final String DMS_USER = "DMS_USER";
	public static final String DMS_PW = "DMS_PW";
	public static final String DMS_ENC_PWD = "DMS_ENC_PWD";
	public static final String DMS_URL = "DMS_URL";
	public static final String DMS_DISPLAY = "DMS_DISPLAY";
	public static final String DMS_SERVER_ID = "DMS_SERVER_ID";
	public static final String DMS_PREVIOS_SERVER_ID = "DMS_PREVIOS_SERVER_ID";
	public static final String DMS_PREVIOUS_USER_ID = "DMS_PREVIOUS_USER_ID";
	public static final String IS_GALLERY_OPEN = "IS_GALLERY_OPEN";

	
	@Override
	public void initItems() {
		// Even flag-like columns such as IS_HOSTING, SHOWTIPS and SHARING are registered as
		// VARCHAR, so their values are typed as text at the JDBC level.
		addItem(SEQ_NO, Types.VARCHAR);		
		addItem(DMS_USER, Types.VARCHAR);		
		addItem(DMS_PW, Types.VARCHAR);
		addItem(IS_HOSTING, Types.VARCHAR);
		addItem(HOSTING_MID, Types.VARCHAR);
		addItem(JOINED_MID, Types.VARCHAR);
		addItem(SHOWTIPS, Types.VARCHAR);
		addItem(SHARING, Types.VARCHAR);
		addItem(DEVICE_ID, Types.VARCHAR);
		addItem(HOSTING_PW, Types.VARCHAR);
		addItem(DMS_PREVIOUS_USER_ID, Types.VARCHAR);
		addItem(JOINED_SPEAKER, Types.VARCHAR);
		addItem(DMS_URL, Types.VARCHAR);
		
		// SEQ_NO alone is the key, so each distinct SEQ_NO identifies one saved state row.
		addPKField(SEQ_NO);
	}
	
	@Override
	public String getTableName() {		
		return TABLE_NAME;
	}
}
