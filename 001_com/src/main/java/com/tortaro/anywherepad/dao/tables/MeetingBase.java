package com.tortaro.anywherepad.dao.tables;

import java.sql.Types;

import org.apache.commons.lang3.math.NumberUtils;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.meeting3.MeetingType2;
import com.tortaro.anywherepad.sql.entity.TableRecord;

/**
 * Common part of the records of items removed from a meeting or review room: the meeting, its
 * type and owner (the key), when the item was removed and whether it was restricted.
 */
public abstract class MeetingBase extends TableRecord {
	public static final String FIELD_MEETING_ID = "MEETING_ID";
	public static final String FIELD_MEETING_TYPE = "MEETING_TYPE";
	public static final String FIELD_SERVER_ID = "SERVER_ID";
	public static final String FIELD_CREATE_BY = "CREATE_BY";
	public static final String FIELD_IS_RESTRICTED = "IS_RESTRICTED";
	public static final String FIELD_REMOVED_DATE = "REMOVED_DATE";

	protected MeetingBase() {
	}

	protected MeetingBase(String meetingId, MeetingType2 type, String serverId, String createBy) {
		setValue(FIELD_MEETING_ID, meetingId);
		setValue(FIELD_MEETING_TYPE, type.getCode());
		setValue(FIELD_SERVER_ID, serverId);
		setValue(FIELD_CREATE_BY, createBy);
	}

	@Override
	public void defineFields() {
		setFieldType(FIELD_MEETING_ID, Types.VARCHAR);
		setFieldType(FIELD_MEETING_TYPE, Types.VARCHAR);
		setFieldType(FIELD_SERVER_ID, Types.VARCHAR);
		setFieldType(FIELD_CREATE_BY, Types.VARCHAR);
		setFieldType(FIELD_IS_RESTRICTED, Types.VARCHAR);
		setFieldType(FIELD_REMOVED_DATE, Types.VARCHAR);
		addPKFields(FIELD_MEETING_ID, FIELD_MEETING_TYPE, FIELD_SERVER_ID, FIELD_CREATE_BY);
	}

	/** The removal time in epoch milliseconds, which orders the removals; 0 when unknown. */
	public long getChangeSeq() {
		return NumberUtils.toLong(getStringValue(FIELD_REMOVED_DATE));
	}

	/**
	 * "Y" for an item the user may not see: the populate methods are handed the item's visibility
	 * (ServerDataUtils, isVisibleTo) and store "N" for a visible one.
	 */
	public boolean isRestricted() {
		return "Y".equals(getStringValue(FIELD_IS_RESTRICTED));
	}

	public String getRestrictedMessage() {
		return MessageKey.RESTRICTED.getText();
	}
}
