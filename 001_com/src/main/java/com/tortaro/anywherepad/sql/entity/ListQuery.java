/*
 * Maps every row of a result set to a new record of the template record's class and appends each
 * one to a caller-supplied list.
 */
package com.tortaro.anywherepad.sql.entity;

import com.tortaro.database.IndexedParam;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

final class ListQuery extends AbstractQuery {
	final TableRecord	record;
	final List			results;

	ListQuery(Connection con, String sql, ArrayList<IndexedParam> values,
			TableRecord record, List results) {
		super(con, sql, values);
		this.record = record;
		this.results = results;
	}

	@Override
	public void processResult(ResultSet rs) throws IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException, SQLException {
		// The template's class must have a public no-argument constructor, or getConstructor
		// throws NoSuchMethodException, which execute then wraps.
		Constructor<? extends TableRecord> c = record.getClass().getConstructor();

		while (rs.next()) {
			TableRecord r = c.newInstance();
			// Each new record reads only the template's retrieve fields, so a narrowed column list
			// applies to every row.
			r.setRetrieveFields(record.getRetrieveFields());
			r.fillFromResultSet(rs);
			// Results are appended, so entries already in the list stay.
			results.add(r);
		}
	}
}
