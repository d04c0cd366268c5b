/*
 * Describes the header row of a scheduled meeting in MEETING_SCHED. It shares its MEETING_ID and
 * CREATE_BY key columns with the agenda, agenda-file and attendee records. Every column is
 * VARCHAR, so SCHEDULE and IS_PRIVATE are kept as text rather than as a timestamp or an integer
 * flag.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;

import java.sql.Types;

public class MeetingSchedRecord extends OwlpadDBRecord {

	public static final String TABLE_NAME = "MEETING_SCHED";
	public static final String MEETING_ID = "MEETING_ID";
	public static final String CREATE_BY = "CREATE_BY";
	public static final String SCHEDULE = "SCHEDULE";
	public static final String TITLE = "TITLE";
	public static final String VENUE = "VENUE";
	public static final String IS_PRIVATE = "IS_PRIVATE";
	public static final String PREP_BY = "PREP_BY";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public void initItems() {
		addItem(MEETING_ID, Types.VARCHAR);
		addItem(CREATE_BY, Types.VARCHAR);
		addItem(SCHEDULE, Types.VARCHAR);
		addItem(TITLE, Types.VARCHAR);
		addItem(VENUE, Types.VARCHAR);
		addItem(IS_PRIVATE, Types.VARCHAR);
		addItem(PREP_BY, Types.VARCHAR);
		addPKFields(MEETING_ID, CREATE_BY);
	}

}
