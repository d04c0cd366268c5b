/*
 * Declares the FILE_SYS_OBJ table's twenty-three columns and its key, and nothing else. There are
 * no typed accessors, so the public column-name constants are its only named handles.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;

import java.sql.Types;

public class FileSysObjRecord extends OwlpadDBRecord {

	public static final String TABLE_NAME = "FILE_SYS_OBJ";
	public static final String OBJ_ID = "OBJ_ID";
	public static final String PARENT_FOLDER_ID = "PARENT_FOLDER_ID";
	public static final String FILE_NAME = "FILE_NAME";
	public static final String DOC_ID = "DOC_ID";
	public static final String NAME = "NAME";
	public static final String OBJ_TYPE = "OBJ_TYPE";
	public static final String FILE_ADAPTER_NM = "FILE_ADAPTER_NM";
	public static final String PATH = "PATH";
	public static final String FILE_SIZE_INFO = "FILE_SIZE_INFO";
	public static final String FILE_VERSION = "FILE_VERSION";
	public static final String LAST_MOD = "LAST_MOD";
	public static final String LAST_MOD_BY_USER = "LAST_MOD_BY_USER";
	public static final String UPLOAD = "UPLOAD";
	public static final String UPLOAD_BY_USER = "UPLOAD_BY_USER";
	public static final String FILE_SIZE = "FILE_SIZE";
	public static final String CONVERTED_FILE_SIZE = "CONVERTED_FILE_SIZE";
	public static final String FILE_TYPE = "FILE_TYPE";
	public static final String CREATE_BY = "CREATE_BY";
	public static final String SEQ = "SEQ";
	public static final String CHECKSUM = "CHECKSUM";
	public static final String OBJ_STATUS = "OBJ_STATUS";
	public static final String FOLDER_COUNT = "FOLDER_COUNT";
	public static final String FILE_COUNT = "FILE_COUNT";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	@Override
	public void initItems() {
		// Every column is declared VARCHAR, including FILE_SIZE, SEQ, LAST_MOD and the folder and
		// file counts. Any numeric ordering on them needs parsing first, because as text "10"
		// sorts before "9".
		addItem(OBJ_ID, Types.VARCHAR);
		addItem(PARENT_FOLDER_ID, Types.VARCHAR);
		addItem(FILE_NAME, Types.VARCHAR);
		addItem(DOC_ID, Types.VARCHAR);
		addItem(NAME, Types.VARCHAR);
		addItem(OBJ_TYPE, Types.VARCHAR);
		addItem(FILE_ADAPTER_NM, Types.VARCHAR);
		addItem(PATH, Types.VARCHAR);
		addItem(FILE_SIZE_INFO, Types.VARCHAR);
		addItem(FILE_VERSION, Types.VARCHAR);
		addItem(LAST_MOD, Types.VARCHAR);
		addItem(LAST_MOD_BY_USER, Types.VARCHAR);
		addItem(UPLOAD, Types.VARCHAR);
		addItem(UPLOAD_BY_USER, Types.VARCHAR);
		addItem(FILE_SIZE, Types.VARCHAR);
		addItem(CONVERTED_FILE_SIZE, Types.VARCHAR);
		addItem(FILE_TYPE, Types.VARCHAR);
		addItem(CREATE_BY, Types.VARCHAR);
		addItem(SEQ, Types.VARCHAR);
		addItem(CHECKSUM, Types.VARCHAR);
		addItem(OBJ_STATUS, Types.VARCHAR);
		addItem(FOLDER_COUNT, Types.VARCHAR);
		addItem(FILE_COUNT, Types.VARCHAR);
		
		
		// The key is (OBJ_ID, CREATE_BY), so the same OBJ_ID may occur once per creator.
		// PARENT_FOLDER_ID is not part of the key, so changing it does not change which row the
		// record identifies.
		addPKFields(OBJ_ID, CREATE_BY);
	}

}
