/*
 * Maps FILEADAPTER rows, each holding a name, description and icon for one creator, keyed by NAME
 * and CREATE_BY.
 */
package com.tortaro.anywherepad.dao.tables;

import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;

import java.sql.Types;

public class FileAdapter extends AutoFieldEntity {
	public static final String TABLE_NAME = "FILEADAPTER";

	public static final String CREATE_BY_COLUMN		= "CREATE_BY";
	public static final String NAME_COLUMN			= "NAME";
	public static final String DESCRIPTION_COLUMN	= "DESCRIPTION";
	public static final String ICON_COLUMN			= "ICON";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public void defineFields() {
		// super.defineFields is not called, so the ROWID and CREATE_DATE automatic fields of
		// AutoFieldEntity are not defined for this table.
		setFieldType(CREATE_BY_COLUMN, Types.VARCHAR);
		setFieldType(NAME_COLUMN, Types.VARCHAR);
		setFieldType(DESCRIPTION_COLUMN, Types.VARCHAR);
		setFieldType(ICON_COLUMN, Types.VARCHAR);
		addPKFields(NAME_COLUMN, CREATE_BY_COLUMN);
	}
}
