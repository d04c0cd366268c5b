/*
 * Maps a row of FILE_PHOTO_INFO recording a file path's size, last-modified value, checksum,
 * linked document id and upload time for a user. No accessors are defined, so columns are accessed
 * by name.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;

import java.sql.Types;

/**
 * a record object (row) of local DB table FilePhotoInfo.
 * 
 *
 */
public class FilePhotoInfoRecord extends OwlpadDBRecord{
	
	public final static String TABLE_NAME 	= "FILE_PHOTO_INFO";
	
	public final static String FILE_PATH 	= "FILE_PATH";
	public final static String FILE_SIZE 	= "FILE_SIZE";
	public final static String LAST_MOD 	= "LAST_MOD";
	public final static String CHECKSUM 	= "CHECKSUM";
	public final static String DOC_ID 		= "DOC_ID";
	public final static String USER_ID = "USER_ID";
	public final static String UPLOAD_DT 	= "UPLOAD_DT";
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public void initItems() {
		addItem(FILE_PATH, Types.VARCHAR);
		addItem(FILE_SIZE, Types.NUMERIC);
		addItem(LAST_MOD, Types.NUMERIC);
		addItem(CHECKSUM, Types.VARCHAR);
		addItem(DOC_ID, Types.VARCHAR);
		addItem(USER_ID, Types.VARCHAR);
		addItem(UPLOAD_DT, Types.NUMERIC);
		
		// Keyed by USER_ID and FILE_PATH, so each user has one row per path. FILE_SIZE, LAST_MOD
		// and UPLOAD_DT are NUMERIC columns, not TIMESTAMP.
		addPKFields(USER_ID, FILE_PATH);
	}
	
	
}
