package com.tortaro.anywherepad.dao.tables;

import java.sql.Types;

/**
 * A row that belongs to one meeting of a server user: MEETING_ID joins the owner columns and the
 * key.
 */
public abstract class MeetingRecord extends ServerUserRecord {
	public static final String MEETING_ID_COLUMN = "MEETING_ID";

	protected MeetingRecord() {
		super();
		setFieldType(MEETING_ID_COLUMN, Types.VARCHAR);
		addPKField(MEETING_ID_COLUMN);
	}

	public void setMeetingId(String meetingId) {
		setValue(MEETING_ID_COLUMN, meetingId);
	}

	public String getMeetingId() {
		return getStringValue(MEETING_ID_COLUMN);
	}
}
