package com.tortaro.anywherepad.persistence.tables.conversation;

import java.sql.Types;

/**
 * A participant (user id) of a private conversation.
 */
public class ParticipantRecord extends ConversationRecord {
	public static final String TABLE_NAME = "CONVERSATION_PARTICIPANT";
	public static final String PARTICIPANT_ID = "PARTICIPANT_ID";

	@Override
	public void defineFields() {
		defineKeyFields();
		setFieldType(PARTICIPANT_ID, Types.VARCHAR);
		addPKFields(CONV_ID, PARTICIPANT_ID, SERVER_ID, CREATE_BY);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/** Sets the owner (CREATE_BY) the rows are read for. */
	public void setCreatorId(Integer userId) {
		setCreateBy(userId);
	}
}
