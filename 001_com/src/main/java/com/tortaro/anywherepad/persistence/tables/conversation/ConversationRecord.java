package com.tortaro.anywherepad.persistence.tables.conversation;

import java.sql.Connection;
import java.sql.Types;

import com.tortaro.anywherepad.sql.entity.TableRecord;

/**
 * A row of one of the chat tables; every row belongs to a conversation (CONV_ID) of a server
 * (SERVER_ID) as seen by the local user (CREATE_BY).
 */
public abstract class ConversationRecord extends TableRecord {
	public static final String CONV_ID = "CONV_ID";
	public static final String SERVER_ID = "SERVER_ID";
	public static final String CREATE_BY = "CREATE_BY";

	/** Declares the three key columns; subclasses add their own. */
	protected void defineKeyFields() {
		setFieldType(CONV_ID, Types.VARCHAR);
		setFieldType(SERVER_ID, Types.VARCHAR);
		setFieldType(CREATE_BY, Types.INTEGER);
	}

	/** Sets the conversation keys, so the record stands for all of the conversation's rows. */
	public ConversationRecord populate(String convId, String serverId, Long userId) {
		setValue(CONV_ID, convId);
		setServerId(serverId);
		setUserId(userId);
		return this;
	}

	/** Deletes the rows matching the conversation keys set by populate. */
	public void persistKeys(Connection con) {
		deleteByFields(con, CONV_ID, SERVER_ID, CREATE_BY);
	}

	/** The conversation id. */
	public String getConvId() {
		return getStringValue(CONV_ID);
	}

	/** The conversation's subtitle: its draft text (DRAFT_TEXT). */
	public String getSubtitle() {
		return getString("DRAFT_TEXT");
	}

	/** The user who created the conversation (CREATOR). */
	public String getOwnerId() {
		return getString("CREATOR");
	}

	public void setConvId(String convId) {
		setValue(CONV_ID, convId);
	}

	public void setServerId(String serverId) {
		setValue(SERVER_ID, serverId);
	}

	public void setCreateBy(Number userId) {
		setValue(CREATE_BY, userId == null ? null : Long.valueOf(userId.longValue()));
	}

	public void setCreateBy(String userId) {
		setValue(CREATE_BY, userId == null ? null : Long.valueOf(userId));
	}

	public void setUserId(Long userId) {
		setCreateBy(userId);
	}
}
