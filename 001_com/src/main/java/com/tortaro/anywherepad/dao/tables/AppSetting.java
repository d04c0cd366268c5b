package com.tortaro.anywherepad.dao.tables;

import java.sql.Types;

import com.tortaro.anywherepad.sql.entity.TableRecord;

/**
 * One setting of the application on this device (not of a user or server), keyed by its code.
 */
public class AppSetting extends TableRecord {
	public static final String TABLE_NAME = "APP_SETTING";
	public static final String CODE = "CODE";
	public static final String VALUE = "VALUE";

	public AppSetting() {
	}

	public AppSetting(String code) {
		setValue(CODE, code);
	}

	@Override
	public void defineFields() {
		setFieldType(CODE, Types.VARCHAR);
		setFieldType(VALUE, Types.VARCHAR);
		addPKField(CODE);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	public String getValue() {
		return getStringValue(VALUE);
	}

	public void setValue(String value) {
		setValue(VALUE, value);
	}
}
