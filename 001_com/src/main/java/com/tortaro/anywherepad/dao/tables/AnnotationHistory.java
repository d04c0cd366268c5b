package com.tortaro.anywherepad.dao.tables;

import java.sql.Types;

import com.tortaro.anywherepad.sql.entity.TableRecord;

/**
 * One row per saved version of an annotation within a meeting document.
 */
public class AnnotationHistory extends TableRecord {
	public static final String TABLE_NAME = "ANNOTATION_HISTORY";

	@Override
	public void defineFields() {
		setFieldType("LAST_ACTION", Types.VARCHAR);
		setFieldType("ANNOTATION_ID", Types.VARCHAR);
		setFieldType("ANNOTATION_TYPE", Types.VARCHAR);
		setFieldType("VERSION", Types.INTEGER);
		setFieldType("MEETING_ID", Types.VARCHAR);
		setFieldType("DOCUMENT_ID", Types.VARCHAR);
		setFieldType("CREATE_BY", Types.INTEGER);
		setFieldType("SERVER_ID", Types.VARCHAR);
		addPKFields("ANNOTATION_ID", "VERSION", "MEETING_ID", "DOCUMENT_ID");
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
