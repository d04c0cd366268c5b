package com.tortaro.anywherepad.persistence.tables.conversation;

import java.sql.Connection;
import java.sql.Types;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.status.DraftState;
import com.tortaro.conversations.net.rpc.api.ConversationVisibility;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;
import com.tortaro.conversations.net.rpc.api.notifications.ConversationCrudNotification;

/**
 * A conversation (chat thread) as last received from the server, with the local reading state
 * (latest memo seen, draft text).
 */
public class ConversationRow extends ConversationRecord {
	public static final String TABLE_NAME = "CONVERSATION";
	public static final String TITLE = "TITLE";
	public static final String VISIBILITY = "VISIBILITY";
	public static final String CREATOR = "CREATOR";
	public static final String CONVERSATION_TYPE = "CONVERSATION_TYPE";
	public static final String IS_RESOLVED = "IS_RESOLVED";
	public static final String STATUS = "STATUS";
	public static final String LATEST_MEMO_NUMBER = "LATEST_MEMO_NUMBER";
	public static final String LATEST_MEMO_SEEN = "LATEST_MEMO_SEEN";
	public static final String LATEST_SENT_TIMESTAMP = "LATEST_SENT_TIMESTAMP";
	public static final String CREATE_TIMESTAMP = "CREATE_TIMESTAMP";
	public static final String UPDATE_TIMESTAMP = "UPDATE_TIMESTAMP";
	public static final String DRAFT_TEXT = "DRAFT_TEXT";

	@Override
	public void defineFields() {
		defineKeyFields();
		setFieldType(TITLE, Types.VARCHAR);
		setFieldType(VISIBILITY, Types.VARCHAR);
		setFieldType(CREATOR, Types.VARCHAR);
		setFieldType(CONVERSATION_TYPE, Types.VARCHAR);
		setFieldType(IS_RESOLVED, Types.INTEGER);
		setFieldType(STATUS, Types.VARCHAR);
		setFieldType(LATEST_MEMO_NUMBER, Types.BIGINT);
		setFieldType(LATEST_MEMO_SEEN, Types.BIGINT);
		setFieldType(LATEST_SENT_TIMESTAMP, Types.BIGINT);
		setFieldType(CREATE_TIMESTAMP, Types.BIGINT);
		setFieldType(UPDATE_TIMESTAMP, Types.BIGINT);
		setFieldType(DRAFT_TEXT, Types.VARCHAR);
		addPKFields(CONV_ID, SERVER_ID, CREATE_BY);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/** Copies the conversation's own columns from a server notification (keys aside). */
	public void fromNotification(ConversationCrudNotification n) {
		setValueTracked(CONV_ID, n.conv_id, true);
		setValueTracked(TITLE, n.title, true);
		setValueTracked(VISIBILITY, n.visibility, true);
		setValueTracked(CREATOR, n.creator == null ? null : String.valueOf(n.creator), true);
		setValueTracked(IS_RESOLVED, Boolean.TRUE.equals(n.resolved_flag) ? 1 : 0, true);
		setValueTracked(LATEST_MEMO_NUMBER, n.latest_memo_number, true);
		setValueTracked(LATEST_SENT_TIMESTAMP, n.latest_sent_timestamp, true);
		setValueTracked(CREATE_TIMESTAMP, n.create_timestamp, true);
		setValueTracked(UPDATE_TIMESTAMP, n.update_timestamp, true);
		setValueTracked(STATUS, DraftState.COMPLETED.getCode(), true);
	}

	/** Fills a new row from a conversation created on this device. */
	public void fromConversation(Conversation conv, SubscriptionType type, ConversationVisibility visibility) {
		setValueTracked(TITLE, conv.getTitle(), true);
		setValueTracked(VISIBILITY, visibility == null ? null : visibility.rpcValue, true);
		setValueTracked(CREATOR, conv.getCreatorId(), true);
		setValueTracked(CONVERSATION_TYPE, type == null ? null : type.rpcValue, true);
		setValueTracked(IS_RESOLVED, conv.isResolved() ? 1 : 0, true);
		setValueTracked(STATUS, conv.getStatus() == null ? null : conv.getStatus().getCode(), true);
		setValueTracked(LATEST_MEMO_NUMBER, conv.getLatestTimestamp(), true);
		setValueTracked(CREATE_TIMESTAMP, conv.getCreateTimestamp(), true);
		setValueTracked(DRAFT_TEXT, conv.getSubtitle(), true);
	}

	/** Raises the last memo number the user has seen; a lower or equal number changes nothing. */
	public void updateLatestMemoSeen(Connection con, Long memoNumber) {
		raise(LATEST_MEMO_SEEN, memoNumber);
	}

	/** Raises the latest memo number of the conversation; a lower or equal number changes nothing. */
	public void updateLatestMemoNumber(Connection con, Long memoNumber) {
		raise(LATEST_MEMO_NUMBER, memoNumber);
	}

	private void raise(String field, Long value) {
		Long stored = getLong(field);
		if (value != null && (stored == null || value.longValue() > stored.longValue())) {
			setValueTracked(field, value, true);
		}
	}

	public String getCreator() {
		return getStringValue(CREATOR);
	}

	public String getStatus() {
		return getStringValue(STATUS);
	}

	public Long getCreateTimestamp() {
		return getLong(CREATE_TIMESTAMP);
	}
}
