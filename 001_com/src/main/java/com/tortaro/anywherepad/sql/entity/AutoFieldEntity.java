/*
 * Base for table records whose CREATE_DATE and ROWID are declared as automatic fields, plus a
 * helper that reads chosen columns of the rows matched by a literal WHERE clause.
 */
package com.tortaro.anywherepad.sql.entity;

import java.sql.Connection;
import java.sql.Types;
import java.util.Collection;
import java.util.List;

public abstract class AutoFieldEntity extends TableRecord {
	public static final String	ROWID_COLUMN		= "ROWID";
	public static final String	CREATE_DATE_COLUMN	= "CREATE_DATE";

	@Override
	public void defineFields() {
		// Subclasses that override defineFields get these two fields only by calling
		// super.defineFields.
		defineCreateDate();
		defineRowId();
	}

	/**
	 * Reads only the given columns of the rows that the literal WHERE clause (which may group)
	 * selects.
	 */
	public static <T extends TableRecord> List<T> findAllWhere(Connection con, T container, String whereClause,
			Collection<String> retrieveFields) {
		// The container's retrieve fields are changed and stay changed after the call; null is
		// passed as the last argument of findAllWithClause.
		container.setRetrieveFields(retrieveFields);
		return findAllWithClause(con, container, whereClause, null);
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
