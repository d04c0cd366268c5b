package com.tortaro.anywherepad.dao.tables;

import java.sql.Types;

import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;

/**
 * The salted hash of the password a user opened a protected document with, so that the document
 * can be opened again offline. PWD_DT is the server's date of the document password; a newer date
 * makes the stored hash outdated.
 */
public class DocumentHashedPassword extends AutoFieldEntity {
	public static final String TABLE_NAME = "DOCUMENT_HASHED_PASSWORD";
	public static final String DOCUMENT_ID = "DOCUMENT_ID";
	public static final String CREATE_BY = "CREATE_BY";
	public static final String SERVER_ID = "SERVER_ID";
	public static final String SALT = "SALT";
	public static final String ITERATIONS = "ITERATIONS";
	public static final String HASHED_PASSWORD = "HASHED_PASSWORD";
	public static final String PWD_DT = "PWD_DT";

	public DocumentHashedPassword() {
	}

	public DocumentHashedPassword(String documentId, String createBy, String serverId) {
		setValue(DOCUMENT_ID, documentId);
		setValue(CREATE_BY, createBy);
		setValue(SERVER_ID, serverId);
	}

	@Override
	public void defineFields() {
		super.defineFields();
		setFieldType(DOCUMENT_ID, Types.VARCHAR);
		setFieldType(CREATE_BY, Types.VARCHAR);
		setFieldType(SERVER_ID, Types.VARCHAR);
		setFieldType(SALT, Types.VARCHAR);
		setFieldType(ITERATIONS, Types.INTEGER);
		setFieldType(HASHED_PASSWORD, Types.VARCHAR);
		setFieldType(PWD_DT, Types.BIGINT);
		addPKFields(DOCUMENT_ID, CREATE_BY, SERVER_ID);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
