/*
 * Fills one record from the first row of a query's result.
 */
package com.tortaro.anywherepad.sql.entity;

import com.tortaro.database.IndexedParam;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

class SingleRecordQuery extends AbstractQuery {
	final TableRecord	record;

	SingleRecordQuery(TableRecord record, Connection con, String sql,
			ArrayList<IndexedParam> values) {
		super(con, sql, values);
		this.record = record;
	}

	@Override
	public void processResult(ResultSet rs) throws SQLException {
		// Rows after the first are ignored. If there is no row, SQLException "Record not found" is
		// thrown, and AbstractQuery.execute rethrows it wrapped in a RuntimeException.
		if (rs.next()) {
			record.fillFromResultSet(rs);
		} else {
			throw new SQLException("Record not found");
		}
	}
}
