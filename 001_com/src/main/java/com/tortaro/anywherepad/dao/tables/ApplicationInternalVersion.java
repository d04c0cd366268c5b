package com.tortaro.anywherepad.dao.tables;

import com.tortaro.anywherepad.sql.entity.TableRecord;

import java.sql.Types;

/**
 * Version of one part of the app's own data (its scope, e.g. STRUCTURE), kept in the
 * APPLICATION_INTERNAL_VERSION table, which survives a clear of the user tables.
 */
public class ApplicationInternalVersion extends TableRecord {

	private static final String SCOPE = "SCOPE";
	private static final String VERSION = "VERSION";

	@Override
	public void defineFields() {
		setFieldType(SCOPE, Types.VARCHAR);
		setFieldType(VERSION, Types.INTEGER);
		addPKField(SCOPE);
	}

	@Override
	public String getTableName() {
		return "APPLICATION_INTERNAL_VERSION";
	}

	/** Sets the scope the version belongs to. */
	public void setScope(String scope) {
		setValue(SCOPE, scope);
	}

	public int getVersion() {
		return getIntOrDefault(VERSION, -1);
	}

	public void setVersion(int version) {
		setValue(VERSION, version);
	}
}
