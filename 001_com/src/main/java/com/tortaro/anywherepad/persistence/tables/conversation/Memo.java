package com.tortaro.anywherepad.persistence.tables.conversation;

import java.sql.Types;

import com.tortaro.anywherepad.status.SendStatus;
import com.tortaro.conversations.net.rpc.api.notifications.MemoNotification;

/**
 * One message (memo) of a conversation; SUB_MEMO_NUMBER orders the memos this device sent under
 * the same memo number, STATUS is the send status code.
 */
public class Memo extends ConversationRecord {
	public static final String TABLE_NAME = "MEMO";
	public static final String MEMO_ID = "MEMO_ID";
	public static final String MEMO_NUMBER = "MEMO_NUMBER";
	public static final String SUB_MEMO_NUMBER = "SUB_MEMO_NUMBER";
	public static final String MEMO_TEXT = "MEMO_TEXT";
	public static final String SENT_BY = "SENT_BY";
	public static final String SENT_TIMESTAMP = "SENT_TIMESTAMP";
	public static final String STATUS = "STATUS";
	public static final String HAS_ATTACHMENTS = "HAS_ATTACHMENTS";

	@Override
	public void defineFields() {
		defineKeyFields();
		setFieldType(MEMO_ID, Types.VARCHAR);
		setFieldType(MEMO_NUMBER, Types.BIGINT);
		setFieldType(SUB_MEMO_NUMBER, Types.BIGINT);
		setFieldType(MEMO_TEXT, Types.VARCHAR);
		setFieldType(SENT_BY, Types.BIGINT);
		setFieldType(SENT_TIMESTAMP, Types.BIGINT);
		setFieldType(STATUS, Types.VARCHAR);
		setFieldType(HAS_ATTACHMENTS, Types.BOOLEAN);
		addPKFields(CONV_ID, MEMO_ID, SERVER_ID, CREATE_BY);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/** Sets the keys of one memo of the conversation. */
	public void populateMemo(String convId, String serverId, Long userId, String memoId) {
		populate(convId, serverId, userId);
		setValue(MEMO_ID, memoId);
	}

	/** Copies a memo received from the server; it counts as sent. */
	public void fromNotification(MemoNotification n) {
		setValueTracked(CONV_ID, n.conv_id, true);
		setValueTracked(MEMO_ID, n.memo_id, true);
		setValueTracked(MEMO_NUMBER, n.memo_number, true);
		setValueTracked(SUB_MEMO_NUMBER, 0L, true);
		setValueTracked(MEMO_TEXT, n.memo_text, true);
		setValueTracked(SENT_BY, n.sender_id, true);
		setValueTracked(SENT_TIMESTAMP, n.sent_timestamp, true);
		setValueTracked(STATUS, SendStatus.SENT.getCode(), true);
		setValueTracked(HAS_ATTACHMENTS, n.attachments != null && !n.attachments.isEmpty(), true);
	}

	/**
	 * Copies a memo of this device (e.g. one not sent yet), with its send status, as
	 * ConversationStore reads the columns back.
	 */
	public void fromMemo(com.tortaro.anywherepad.conversation.Memo memo) {
		setValueTracked(CONV_ID, memo.getConversationId(), true);
		setValueTracked(MEMO_ID, memo.getMemoId(), true);
		setValueTracked(MEMO_NUMBER, memo.getMemoNumber(), true);
		setValueTracked(SUB_MEMO_NUMBER, memo.getSequence() == null ? 0L : memo.getSequence(), true);
		setValueTracked(MEMO_TEXT, memo.getText(), true);
		setValueTracked(SENT_BY, memo.getSenderId(), true);
		setValueTracked(SENT_TIMESTAMP, memo.getSentTimestamp(), true);
		setValueTracked(STATUS, memo.getAnnotation() == null ? null : memo.getAnnotation().getCode(), true);
		setValueTracked(HAS_ATTACHMENTS, memo.hasAttachments(), true);
	}

	public String getMemoId() {
		return getStringValue(MEMO_ID);
	}

	public Long getMemoNumber() {
		return getLong(MEMO_NUMBER);
	}

	public long getSubMemoNumber() {
		return getLongOrDefault(SUB_MEMO_NUMBER, 0L);
	}

	public String getMemoText() {
		return getStringValue(MEMO_TEXT);
	}

	public long getSentBy() {
		return getLongOrDefault(SENT_BY, 0L);
	}

	public Long getSentTimestamp() {
		return getLong(SENT_TIMESTAMP);
	}

	public String getStatus() {
		return getStringValue(STATUS);
	}

	public boolean getHasAttachments() {
		return getBoolean(HAS_ATTACHMENTS);
	}
}
