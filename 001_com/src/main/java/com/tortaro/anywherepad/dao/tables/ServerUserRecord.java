package com.tortaro.anywherepad.dao.tables;

import java.sql.Connection;
import java.sql.Types;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.sql.entity.TableRecord;

/**
 * A row kept per user of a server: SERVER_ID and CREATE_BY are added to the columns and to the
 * key after the subclass's own.
 */
public abstract class ServerUserRecord extends TableRecord {
	public static final String SERVER_ID_COLUMN = "SERVER_ID";
	public static final String CREATE_BY_COLUMN = "CREATE_BY";

	protected ServerUserRecord() {
		super();
		setFieldType(SERVER_ID_COLUMN, Types.VARCHAR);
		setFieldType(CREATE_BY_COLUMN, Types.VARCHAR);
		addPKFields(SERVER_ID_COLUMN, CREATE_BY_COLUMN);
	}

	public void setServerAndUser(String serverId, String userId) {
		setValue(SERVER_ID_COLUMN, serverId);
		setValue(CREATE_BY_COLUMN, userId);
	}

	public void setServerAndCreateBy(String serverId, String createBy) {
		setServerAndUser(serverId, createBy);
	}

	public void setServerUser(User user) {
		setServerAndUser(user.getServerId(), user.getUserId());
	}

	public String getServerId() {
		return getStringValue(SERVER_ID_COLUMN);
	}

	public void setServerId(String serverId) {
		setValue(SERVER_ID_COLUMN, serverId);
	}

	public void setCreateBy(String createBy) {
		setValue(CREATE_BY_COLUMN, createBy);
	}

	public String getCreateBy() {
		return getStringValue(CREATE_BY_COLUMN);
	}

	/** Saves this row as the given user's. */
	public void saveWithUser(Connection con, User user) {
		setServerUser(user);
		save(con);
	}
}
