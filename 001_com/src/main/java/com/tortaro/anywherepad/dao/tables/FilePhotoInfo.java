/*
 * Maps FILE_PHOTO_INFO rows that record, per user and file path, the file's size, last
 * modification time, checksum, linked document id and upload time.
 */
package com.tortaro.anywherepad.dao.tables;

import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;

import java.sql.Types;

public class FilePhotoInfo extends AutoFieldEntity {
	public static final String TABLE_NAME = "FILE_PHOTO_INFO";
	public static final String FILE_PATH_COLUMN = "FILE_PATH";
	public static final String FILE_SIZE_COLUMN = "FILE_SIZE";
	public static final String LAST_MOD_COLUMN = "LAST_MOD";
	public static final String CHECKSUM_COLUMN = "CHECKSUM";
	public static final String DOC_ID_COLUMN = "DOC_ID";
	public static final String USER_ID_COLUMN = "USER_ID";
	public static final String UPLOAD_DT_COLUMN = "UPLOAD_DT";


	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public void defineFields() {
		setFieldType(FILE_PATH_COLUMN, Types.VARCHAR);
		// Size and both time columns are NUMERIC rather than TIMESTAMP, so FieldBinder's date
		// formatting does not apply to them.
		setFieldType(FILE_SIZE_COLUMN, Types.NUMERIC);
		setFieldType(LAST_MOD_COLUMN, Types.NUMERIC);
		setFieldType(CHECKSUM_COLUMN, Types.VARCHAR);
		setFieldType(DOC_ID_COLUMN, Types.VARCHAR);
		setFieldType(USER_ID_COLUMN, Types.VARCHAR);
		setFieldType(UPLOAD_DT_COLUMN, Types.NUMERIC);
		// The key is USER_ID then FILE_PATH; since super.defineFields is not called, there is no
		// ROWID or CREATE_DATE field.
		addPKFields(USER_ID_COLUMN, FILE_PATH_COLUMN);
	}
}
