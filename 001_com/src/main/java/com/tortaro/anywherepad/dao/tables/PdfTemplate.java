/*
 * Describes the PDF_TEMPLATE table for AutoFieldEntity: column names, their SQL types and a
 * three-column key, with no accessors, so values are set and read by column name through the base
 * class.
 */
package com.tortaro.anywherepad.dao.tables;

import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;

import java.sql.Types;

public class PdfTemplate extends AutoFieldEntity {
	public static final String TABLE_NAME = "PDF_TEMPLATE";
	
	public static final String TEMPLATE_ID = "TEMPLATE_ID";
	public static final String TEMPLATE_FILE_PATH = "TEMPLATE_FILE_PATH";
	public static final String TEMPLATE_TYPE = "TEMPLATE_TYPE";
	public static final String CREATE_BY = "CREATE_BY";
	public static final String SERVER_ID = "SERVER_ID";
	public static final String LAST_MOD = "LAST_MOD";
	public static final String LAST_MOD_BY_USER = "LAST_MOD_BY_USER";

	/**
	 * Codes that may be stored in TEMPLATE_TYPE.
	 */
	public static final String TEMPLATE_TYPE_M = "M";
	public static final String TEMPLATE_TYPE_A = "A";
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public void defineFields() {
		setFieldType(TEMPLATE_ID, Types.VARCHAR);
		setFieldType(TEMPLATE_FILE_PATH, Types.VARCHAR);
		setFieldType(TEMPLATE_TYPE, Types.VARCHAR);
		// CREATE_DATE has no constant and is the only TIMESTAMP column; LAST_MOD is plain text.
		setFieldType("CREATE_DATE", Types.TIMESTAMP);
		setFieldType(CREATE_BY, Types.VARCHAR);
		setFieldType(SERVER_ID, Types.VARCHAR);
		setFieldType(LAST_MOD, Types.VARCHAR);
		setFieldType(LAST_MOD_BY_USER, Types.VARCHAR);
		
		// A row is identified by TEMPLATE_ID, CREATE_BY and SERVER_ID together, so the same
		// template id can occur once per creator and server.
		addPKFields(new String[] {TEMPLATE_ID, CREATE_BY, SERVER_ID});
	}
}
