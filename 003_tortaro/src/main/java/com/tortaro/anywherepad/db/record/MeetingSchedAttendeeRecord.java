/*
 * Describes one attendee of a scheduled meeting in MEETING_SCHED_ATTENDEE, holding a name and an
 * email. The key of MEETING_ID, ITEM_NO and CREATE_BY has the same shape as the agenda table's
 * key, so each attendee is addressed per meeting, item number and creator.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;

import java.sql.Types;

public class MeetingSchedAttendeeRecord extends OwlpadDBRecord {

	public static final String TABLE_NAME = "MEETING_SCHED_ATTENDEE";
	public static final String MEETING_ID = "MEETING_ID";
	public static final String ITEM_NO = "ITEM_NO";
	public static final String NAME = "NAME";
	public static final String EMAIL = "EMAIL";
	public static final String CREATE_BY = "CREATE_BY";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public void initItems() {
		addItem(MEETING_ID, Types.VARCHAR);
		addItem(ITEM_NO, Types.VARCHAR);
		addItem(NAME, Types.VARCHAR);
		addItem(EMAIL, Types.VARCHAR);
		addItem(CREATE_BY, Types.VARCHAR);
		addPKFields(MEETING_ID, ITEM_NO, CREATE_BY);
	}

}
