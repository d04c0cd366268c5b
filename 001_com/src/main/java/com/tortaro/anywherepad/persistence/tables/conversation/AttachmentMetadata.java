package com.tortaro.anywherepad.persistence.tables.conversation;

import java.sql.Types;
import java.util.Map;

/**
 * One key/value attribute (duration, encoding …) of a memo attachment.
 */
public class AttachmentMetadata extends ConversationRecord {
	public static final String TABLE_NAME = "ATTACHMENT_METADATA";
	public static final String ATTACHMENT_ID = "ATTACHMENT_ID";
	public static final String METADATA_KEY = "METADATA_KEY";
	public static final String METADATA_VALUE = "METADATA_VALUE";

	@Override
	public void defineFields() {
		defineKeyFields();
		setFieldType(ATTACHMENT_ID, Types.VARCHAR);
		setFieldType(METADATA_KEY, Types.VARCHAR);
		setFieldType(METADATA_VALUE, Types.VARCHAR);
		addPKFields(CONV_ID, ATTACHMENT_ID, METADATA_KEY, SERVER_ID, CREATE_BY);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	public void addMetadata(String attachmentId, Map.Entry<String, String> entry) {
		setValueTracked(ATTACHMENT_ID, attachmentId, true);
		setValueTracked(METADATA_KEY, entry.getKey(), true);
		setValueTracked(METADATA_VALUE, entry.getValue(), true);
	}
}
