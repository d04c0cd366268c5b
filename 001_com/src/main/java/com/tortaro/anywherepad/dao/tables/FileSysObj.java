/*
 * Maps one row of FILE_SYS_OBJ, a table that holds both folders and files, onto the
 * AutoFieldEntity record model. The column names are published as constants, defineFields
 * registers each column with its SQL type and the primary key, and toFileSystemObject hands the
 * loaded record to the FileSystemObject model. A row points to its containing folder through
 * PARENT_FOLDER_ID, and OBJ_TYPE tells the two kinds of row apart with the OBJ_TYPE_FOLDER and
 * OBJ_TYPE_FILE codes.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.Types;

import com.tortaro.anywherepad.doclib.FileSystemObject;
import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;

public class FileSysObj extends AutoFieldEntity {
	public final static String TABLE_NAME = "FILE_SYS_OBJ";
	/**
	 * Column names of FILE_SYS_OBJ; setFieldType, addPKFields and the value accessors key the
	 * record's values by these exact strings, so a typo here silently addresses a different field.
	 */
	public final static String FIELD_OBJ_ID = "OBJ_ID";
	public final static String FIELD_PARENT_FOLDER_ID = "PARENT_FOLDER_ID";
	public final static String FIELD_FILE_NAME = "FILE_NAME";
	public final static String FIELD_DOC_ID = "DOC_ID";
	public final static String FIELD_NAME = "NAME";
	public final static String FIELD_OBJ_TYPE = "OBJ_TYPE";
	public final static String FIELD_FILE_ADAPTER_NM = "FILE_ADAPTER_NM";
	public final static String FIELD_PATH = "PATH";
	public final static String FIELD_FILE_SIZE_INFO = "FILE_SIZE_INFO";
	public final static String FIELD_FILE_VERSION = "FILE_VERSION";
	public final static String FIELD_LAST_MOD = "LAST_MOD";
	public final static String FIELD_LAST_MOD_BY_USER = "LAST_MOD_BY_USER";
	public final static String FIELD_UPLOAD = "UPLOAD";
	public final static String FIELD_UPLOAD_BY_USER = "UPLOAD_BY_USER";
	public final static String FIELD_FILE_SIZE = "FILE_SIZE";
	public final static String FIELD_CONVERTED_FILE_SIZE = "CONVERTED_FILE_SIZE";
	public final static String FIELD_FILE_TYPE = "FILE_TYPE";
	public final static String FIELD_CREATE_BY = "CREATE_BY";
	public final static String FIELD_SERVER_ID = "SERVER_ID";
	public final static String FIELD_SEQ = "SEQ";
	public final static String FIELD_CHECKSUM = "CHECKSUM";
	public final static String FIELD_OBJ_STATUS = "OBJ_STATUS";
	public final static String FIELD_FOLDER_COUNT = "FOLDER_COUNT";
	public final static String FIELD_FILE_COUNT = "FILE_COUNT";
	public final static String FIELD_RETENTION_POLICY = "RETENTION_POLICY";
	public final static String FIELD_RETENTION_END_DT = "RETENTION_END_DT";
	public final static String FIELD_PERM_TYPE = "PERM_TYPE";
	public final static String FIELD_PWD_DT = "PWD_DT";
	
	/**
	 * Codes written to and read from the OBJ_TYPE column: D for a folder row, F for a file row.
	 */
	public final static String OBJ_TYPE_FOLDER = "D";
	public final static String OBJ_TYPE_FILE = "F";
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Every column is declared as VARCHAR, including sizes, counts, SEQ and the date-like
	 * LAST_MOD, UPLOAD and RETENTION_END_DT, so these values travel as strings and must be parsed
	 * by whoever reads them as numbers or dates.
	 */
	@Override
	public void defineFields() {
		setFieldType(FIELD_OBJ_ID, Types.VARCHAR);
		setFieldType(FIELD_PARENT_FOLDER_ID, Types.VARCHAR);
		setFieldType(FIELD_FILE_NAME, Types.VARCHAR);
		setFieldType(FIELD_DOC_ID, Types.VARCHAR);
		setFieldType(FIELD_NAME, Types.VARCHAR);
		setFieldType(FIELD_OBJ_TYPE, Types.VARCHAR);
		setFieldType(FIELD_FILE_ADAPTER_NM, Types.VARCHAR);
		setFieldType(FIELD_PATH, Types.VARCHAR);
		setFieldType(FIELD_FILE_SIZE_INFO, Types.VARCHAR);
		setFieldType(FIELD_FILE_VERSION, Types.VARCHAR);
		setFieldType(FIELD_LAST_MOD, Types.VARCHAR);
		setFieldType(FIELD_LAST_MOD_BY_USER, Types.VARCHAR);
		setFieldType(FIELD_UPLOAD, Types.VARCHAR);
		setFieldType(FIELD_UPLOAD_BY_USER, Types.VARCHAR);
		setFieldType(FIELD_FILE_SIZE, Types.VARCHAR);
		setFieldType(FIELD_CONVERTED_FILE_SIZE, Types.VARCHAR);
		setFieldType(FIELD_FILE_TYPE, Types.VARCHAR);
		setFieldType(FIELD_CREATE_BY, Types.VARCHAR);
		setFieldType(FIELD_SERVER_ID, Types.VARCHAR);
		setFieldType(FIELD_SEQ, Types.VARCHAR);
		setFieldType(FIELD_CHECKSUM, Types.VARCHAR);
		setFieldType(FIELD_OBJ_STATUS, Types.VARCHAR);
		setFieldType(FIELD_FOLDER_COUNT, Types.VARCHAR);
		setFieldType(FIELD_FILE_COUNT, Types.VARCHAR);
		setFieldType(FIELD_RETENTION_POLICY, Types.VARCHAR);
		setFieldType(FIELD_RETENTION_END_DT, Types.VARCHAR);	
		setFieldType(FIELD_PERM_TYPE, Types.VARCHAR);	
		setFieldType(FIELD_PWD_DT, Types.VARCHAR);			
		
		// The key is composite: the same OBJ_ID may appear once for each CREATE_BY and SERVER_ID
		// pair, so lookups and deletes by key need all three values set first.
		addPKFields(FIELD_OBJ_ID, FIELD_CREATE_BY, FIELD_SERVER_ID);
	}

	/**
	 * Passes this record itself to the FileSystemObject constructor; no fields are read or copied
	 * in this method.
	 */
	public FileSystemObject toFileSystemObject() {
		return new FileSystemObject(this);
	}

}
