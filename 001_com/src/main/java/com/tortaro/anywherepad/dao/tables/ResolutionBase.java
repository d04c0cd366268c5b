package com.tortaro.anywherepad.dao.tables;

import java.sql.Connection;
import java.util.List;
import java.sql.Types;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;

/**
 * Common columns of the resolution tables: the resolution id and the owner of the local copy
 * (CREATE_BY, SERVER_ID).
 */
public abstract class ResolutionBase extends AutoFieldEntity {
	public static final String RESOLN_ID_COLUMN = "RESOLN_ID";
	public static final String CREATE_BY_COLUMN = "CREATE_BY";
	public static final String SERVER_ID_COLUMN = "SERVER_ID";

	@Override
	public void defineFields() {
		super.defineFields();
		setFieldType(RESOLN_ID_COLUMN, Types.VARCHAR);
		setFieldType(CREATE_BY_COLUMN, Types.VARCHAR);
		setFieldType(SERVER_ID_COLUMN, Types.VARCHAR);
	}

	public String getResolutionId() {
		return getStringValue(RESOLN_ID_COLUMN);
	}

	public void setResolutionId(String resolutionId) {
		setValue(RESOLN_ID_COLUMN, resolutionId);
	}

	public String getCreateBy() {
		return getStringValue(CREATE_BY_COLUMN);
	}

	public String getServerId() {
		return getStringValue(SERVER_ID_COLUMN);
	}

	public void setServerAndCreateBy(String serverId, String createBy) {
		setValue(SERVER_ID_COLUMN, serverId);
		setValue(CREATE_BY_COLUMN, createBy);
	}

	public void setServerUser(User user) {
		setServerAndCreateBy(user.getServerId(), user.getUserId());
	}

	/**
	 * This table's rows of the resolution in the user's copy (RESOLN_ID, CREATE_BY, SERVER_ID).
	 */
	@SuppressWarnings("unchecked")
	protected <T extends ResolutionBase> List<T> findForResolution(Connection conn, String resolutionId, User user) {
		setResolutionId(resolutionId);
		setServerUser(user);
		clearPKFields();
		addPKFields(RESOLN_ID_COLUMN, CREATE_BY_COLUMN, SERVER_ID_COLUMN);
		return findAllByPk(conn, (T) this);
	}

	/**
	 * Deletes this table's rows of the given resolution in the given owner's copy.
	 */
	public void saveForResolution(Connection conn, String resolutionId, String createBy, String serverId) {
		setResolutionId(resolutionId);
		setServerAndCreateBy(serverId, createBy);
		deleteByFields(conn, RESOLN_ID_COLUMN, CREATE_BY_COLUMN, SERVER_ID_COLUMN);
	}
}
