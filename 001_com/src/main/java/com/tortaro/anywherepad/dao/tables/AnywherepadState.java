package com.tortaro.anywherepad.dao.tables;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

import com.tortaro.anywherepad.sql.entity.TableRecord;

import lombok.SneakyThrows;

/**
 * The one row (SEQ_NO "1") of the application's state on this device: hosting, the DMS URL and
 * user, and one LOGIN_FAIL_COUNT_&lt;server id&gt; column for each server a login failed on, added
 * to the table when it is first written.
 */
public class AnywherepadState extends TableRecord {
	public static final String TABLE_NAME = "ANYWHEREPAD_STATE";

	@Override
	public void defineFields() {
		for (String column : new String[] { "SEQ_NO", "IS_HOSTING", "HOSTING_MID", "HOSTING_PW", "JOINED_MID", "SHOWTIPS",
				"SHARING", "DEVICE_ID", "DMS_USER", "DMS_PW", "DMS_URL", "DMS_PREVIOUS_USER_ID" }) {
			setFieldType(column, Types.VARCHAR);
		}
		addPKField("SEQ_NO");
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/** A value for a column the record does not know yet makes it a text column of the record. */
	@Override
	public void setValue(String field, Object value) {
		if (!getFields().containsKey(field)) {
			setFieldType(field, Types.VARCHAR);
		}
		super.setValue(field, value);
	}

	/** Reads every column the table holds, the per-server ones too. */
	@Override
	public void retrieveByPk(Connection con) {
		addTableColumns(con);
		super.retrieveByPk(con);
	}

	@Override
	public void update(Connection con) {
		addMissingColumns(con);
		super.update(con);
	}

	@Override
	public void insert(Connection con) {
		addMissingColumns(con);
		super.insert(con);
	}

	@SneakyThrows
	private void addTableColumns(Connection con) {
		try (ResultSet columns = con.getMetaData().getColumns(null, null, TABLE_NAME, null)) {
			while (columns.next()) {
				if (!getFields().containsKey(columns.getString("COLUMN_NAME"))) {
					setFieldType(columns.getString("COLUMN_NAME"), Types.VARCHAR);
				}
			}
		}
	}

	/** Adds a TEXT column for each field of the record that the table lacks. */
	@SneakyThrows
	private void addMissingColumns(Connection con) {
		java.util.Set<String> present = new java.util.HashSet<>();
		try (ResultSet columns = con.getMetaData().getColumns(null, null, TABLE_NAME, null)) {
			while (columns.next()) {
				present.add(columns.getString("COLUMN_NAME"));
			}
		}
		for (String field : getFields().keySet()) {
			// the column name is the record's own field name (LOGIN_FAIL_COUNT_ and a server id)
			if (!present.contains(field) && field.matches("[A-Za-z0-9_]+")) {
				try (Statement statement = con.createStatement()) {
					statement.executeUpdate("ALTER TABLE \"" + TABLE_NAME + "\" ADD COLUMN \"" + field + "\" TEXT");
				}
			}
		}
	}
}
