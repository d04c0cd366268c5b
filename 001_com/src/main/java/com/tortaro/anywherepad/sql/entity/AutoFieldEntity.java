package com.tortaro.anywherepad.sql.entity;

import java.sql.Types;

/**
 * Adds ROWID and CREATE_DATE as automatic fields for subclasses that call super.defineFields().
 */
public abstract class AutoFieldEntity extends TableRecord {
	public static final String	ROWID_COLUMN		= "ROWID";
	public static final String	CREATE_DATE_COLUMN	= "CREATE_DATE";

	@Override
	public void defineFields() {
		defineCreateDate();
		defineRowId();
	}

	private void defineRowId() {
		setFieldType(ROWID_COLUMN, Types.ROWID);
		addAutomaticField(ROWID_COLUMN);
	}

	private void defineCreateDate() {
		setFieldType(CREATE_DATE_COLUMN, Types.TIMESTAMP);
		addAutomaticField(CREATE_DATE_COLUMN);
	}
}
