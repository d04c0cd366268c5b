/*
 * Maps one row of SAVED_SIGNATURE as a TableRecord: defineFields declares each column's JDBC type,
 * and the typed accessors read and write values by column name. SignatureUploader first inserts a
 * row with forUpload true before uploading it. After a successful upload it saves the server's
 * copy under the same SIGNATURE_ID with forUpload false.
 */
package com.tortaro.anywherepad.signature2;

import com.tortaro.anywherepad.sql.entity.TableRecord;

import java.sql.Types;
import java.time.Instant;

public class SavedSignature extends TableRecord {

	public static final String TABLE_NAME = "SAVED_SIGNATURE";
	
	public static final String COL_SIGNATURE_ID = "SIGNATURE_ID";
	public static final String COL_USER_ID = "USER_ID";
	public static final String COL_SERVER_ID = "SERVER_ID";
	public static final String COL_POINTS = "POINTS";
	public static final String COL_KEY = "KEY";
	public static final String COL_DATE = "DATE";
	public static final String COL_FOR_UPLOAD = "FOR_UPLOAD";
	
	@Override
	public void defineFields() {
		setFieldType(COL_SIGNATURE_ID, Types.INTEGER);
		setFieldType(COL_USER_ID, Types.VARCHAR);
		setFieldType(COL_SERVER_ID, Types.VARCHAR);
		setFieldType(COL_POINTS, Types.VARCHAR);
		setFieldType(COL_KEY, Types.VARCHAR);
		setFieldType(COL_DATE, Types.VARCHAR);
		setFieldType(COL_FOR_UPLOAD, Types.INTEGER);
		
		// SIGNATURE_ID is both the generated sequence column and the sole primary key, so it is
		// the one value that identifies a row.
		addAutomaticSequenceField(COL_SIGNATURE_ID);
		addPKField(COL_SIGNATURE_ID);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	public void setSignatureId(final int signatureId) {
		setValue(COL_SIGNATURE_ID, signatureId);
	}
	public int getSignatureId() {
		return getInteger(COL_SIGNATURE_ID);
	}
	public void setUserId(final String userId) {
		setValue(COL_USER_ID, userId);
	}
	public String getUserId() {
		return getStringValue(COL_USER_ID);
	}
	public void setServerId(final String serverId) {
		setValue(COL_SERVER_ID, serverId);
	}
	public String getServerId() {
		return getStringValue(COL_SERVER_ID);
	}
	public void setPoints(final String points) {
		setValue(COL_POINTS, points);
	}
	public String getPoints() {
		return getStringValue(COL_POINTS);
	}
	public void setKey(final String key) {
		setValue(COL_KEY, key);
	}
	public String getKey() {
		return getStringValue(COL_KEY);
	}
	/**
	 * DATE is a VARCHAR, so the instant is kept as its ISO-8601 text from Instant.toString; a null
	 * argument throws NullPointerException.
	 */
	public void setDate(final Instant dateTime) {
		setValue(COL_DATE, dateTime.toString());
	}
	/**
	 * Parses the stored text back, so it throws if DATE is unset or is not ISO-8601.
	 */
	public Instant getDate() {
		return Instant.parse(getStringValue(COL_DATE));
	}
	public void setForUpload(final boolean forUpload) {
		setValue(COL_FOR_UPLOAD, forUpload);
	}
	public boolean isForUpload() {
		return getBoolean(COL_FOR_UPLOAD);
	}
}
