package com.tortaro.anywherepad.persistence.tables.conversation;

import java.sql.Types;

import com.tortaro.conversations.net.rpc.api.AttachmentNotification;

/**
 * A file attached to a memo (a voice clip), and whether it has been downloaded.
 */
public class Attachment extends ConversationRecord {
	public static final String TABLE_NAME = "ATTACHMENT";
	public static final String MEMO_ID = "MEMO_ID";
	public static final String MEMO_NUMBER = "MEMO_NUMBER";
	public static final String ATTACHMENT_ID = "ATTACHMENT_ID";
	public static final String FILE_NAME = "FILE_NAME";
	public static final String MIME_TYPE = "MIME_TYPE";
	public static final String SIZE_BYTES = "SIZE_BYTES";
	public static final String IS_DOWNLOADED = "IS_DOWNLOADED";

	@Override
	public void defineFields() {
		defineKeyFields();
		setFieldType(MEMO_ID, Types.VARCHAR);
		setFieldType(MEMO_NUMBER, Types.BIGINT);
		setFieldType(ATTACHMENT_ID, Types.VARCHAR);
		setFieldType(FILE_NAME, Types.VARCHAR);
		setFieldType(MIME_TYPE, Types.VARCHAR);
		setFieldType(SIZE_BYTES, Types.BIGINT);
		setFieldType(IS_DOWNLOADED, Types.BOOLEAN);
		addPKFields(CONV_ID, ATTACHMENT_ID, SERVER_ID, CREATE_BY);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/** Copies the attachment's own columns; not downloaded yet. */
	/**
	 * Copies a voice clip of a memo: its id, its file path as FILE_NAME, its name as MIME_TYPE and
	 * its duration as SIZE_BYTES, as ConversationStore.queryAttachments reads them back.
	 */
	public void fromAttachment(com.tortaro.anywherepad.conversation.VoiceClip clip) {
		setValueTracked(ATTACHMENT_ID, clip.getClipId(), true);
		setValueTracked(FILE_NAME, clip.getPath(), true);
		setValueTracked(MIME_TYPE, clip.getName(), true);
		setValueTracked(SIZE_BYTES, Long.valueOf(clip.getDuration()), true);
		setValueTracked(IS_DOWNLOADED, Boolean.TRUE, true);
	}

	public void fromNotification(AttachmentNotification n) {
		setValueTracked(ATTACHMENT_ID, n.attachment_id, true);
		setValueTracked(FILE_NAME, n.filename, true);
		setValueTracked(MIME_TYPE, n.mime_type, true);
		setValueTracked(SIZE_BYTES, Long.valueOf(n.size_bytes), true);
		setValueTracked(IS_DOWNLOADED, Boolean.FALSE, true);
	}
}
