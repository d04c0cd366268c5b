/*
 * Runs a query and records on the given TableRecord whether it returned at least one row.
 */
package com.tortaro.anywherepad.sql.entity;

import com.tortaro.database.IndexedParam;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

class ExistenceQuery extends AbstractQuery {
	final TableRecord	record;

	ExistenceQuery(TableRecord record, Connection con, String sql,
			ArrayList<IndexedParam> values) {
		super(con, sql, values);
		this.record = record;
	}

	@Override
	public void processResult(ResultSet rs) throws SQLException {
		// Only the first row is looked at; zero rows set the flag to false.
		boolean isExisting = rs.next();
		record.setExisting(isExisting);
	}
}
