/*
 * Runs one parameterised SELECT on a given connection and hands the ResultSet to a subclass's
 * processResult. The result set and then the statement are closed whatever happens.
 */
package com.tortaro.anywherepad.sql.entity;

import com.tortaro.database.IndexedParam;
import com.tortaro.database.QueryStatement;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public abstract class AbstractQuery {
	private Connection				connection;
	private String					sql;
	private ArrayList<IndexedParam>	params;

	public AbstractQuery(Connection connection, String sql,
			ArrayList<IndexedParam> params) {
		this.connection = connection;
		this.sql = sql;
		this.params = params;
	}

	/**
	 * Each call builds a new QueryStatement. Any exception, including checked ones from
	 * processResult, comes out wrapped in a RuntimeException.
	 */
	public void execute() {
		try {
			QueryStatement stmt = new QueryStatement(connection);
			try {
				stmt.append(sql);
				stmt.setParams(params);

				ResultSet rs = stmt.executeQuery();
				try {
					processResult(rs);
				} finally {
					rs.close();
				}
			} finally {
				stmt.close();
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Called once per execute with the open ResultSet, before any row has been read; the set is
	 * closed when this returns, so it must not be kept.
	 */
	public abstract void processResult(ResultSet rs)
			throws IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException, SQLException;
}
