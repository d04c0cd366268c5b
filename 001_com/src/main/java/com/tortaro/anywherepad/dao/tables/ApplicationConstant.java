package com.tortaro.anywherepad.dao.tables;

import java.sql.Types;

import com.tortaro.anywherepad.sql.entity.TableRecord;

/**
 * A value fixed for this installation, such as its APUID, keyed by its code. The rows are kept
 * when the user tables are cleared.
 */
public class ApplicationConstant extends TableRecord {
	public static final String TABLE_NAME = "APPLICATION_CONSTANT";
	public static final String CODE = "CODE";
	public static final String DATA = "DATA";

	@Override
	public void defineFields() {
		setFieldType(CODE, Types.VARCHAR);
		setFieldType(DATA, Types.VARCHAR);
		addPKField(CODE);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	public void setCode(String code) {
		setValue(CODE, code);
	}

	public void setData(String data) {
		setValue(DATA, data);
	}

	public String getData() {
		return getStringValue(DATA);
	}
}
