/*
 * Declares the twenty columns and the key of MEETING_SCHED. Its MEETING_ID and CREATE_BY also
 * appear in the keys of the agenda, attendee and organiser records. No typed accessors are
 * defined, so the public constants name its fields.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;

import java.sql.Types;

public class MeetingSchedRecord extends OwlpadDBRecord {

	public static final String TABLE_NAME ="MEETING_SCHED";
	public static final String MEETING_ID ="MEETING_ID";
	public static final String CREATE_BY ="CREATE_BY";
	public static final String SCHEDULE ="SCHEDULE";
	public static final String FORMATTED_SCHEDULE ="FORMATTED_SCHEDULE";
	public static final String TZ_LOCATION ="TZ_LOCATION";
	public static final String TIMEZONE ="TIMEZONE";
	public static final String AGENDA_COVER_SHEET ="AGENDA_COVER_SHEET";
	public static final String MEETING_TYPE ="MEETING_TYPE";
	public static final String DURATION ="DURATION";
	public static final String PURPOSE ="PURPOSE";
	public static final String COMMENTARY ="COMMENTARY";
	public static final String COMPANY_ID ="COMPANY_ID";
	public static final String COMPANY_GROUP ="COMPANY_GROUP";
	public static final String TITLE ="TITLE";
	public static final String VENUE ="VENUE";
	public static final String IS_PRIVATE ="IS_PRIVATE";
	public static final String PREP_BY ="PREP_BY";
	public static final String STATUS ="STATUS";
	public static final String UPDATE_FLAG ="UPDATE_FLAG";
	public static final String READ_FLAG ="READ_FLAG";
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	@Override
	public void initItems() {
		addItem(MEETING_ID, 			Types.VARCHAR);
		addItem(CREATE_BY, 				Types.VARCHAR);
		// SCHEDULE and FORMATTED_SCHEDULE are separate columns, as are TZ_LOCATION and TIMEZONE.
		// All four are text, and this class does no date or zone handling.
		addItem(SCHEDULE, 				Types.VARCHAR);
		addItem(FORMATTED_SCHEDULE, 	Types.VARCHAR);
		addItem(TZ_LOCATION, 			Types.VARCHAR);
		addItem(TIMEZONE, 				Types.VARCHAR);
		addItem(AGENDA_COVER_SHEET, 	Types.VARCHAR);
		addItem(MEETING_TYPE, 			Types.VARCHAR);
		addItem(DURATION, 				Types.VARCHAR);
		addItem(PURPOSE, 				Types.VARCHAR);
		addItem(COMMENTARY, 			Types.VARCHAR);
		// COMPANY_ID has the same column name as CompanyRecord's key.
		addItem(COMPANY_ID, 			Types.VARCHAR);
		addItem(COMPANY_GROUP, 			Types.VARCHAR);
		addItem(TITLE, 					Types.VARCHAR);
		addItem(VENUE, 					Types.VARCHAR);
		// IS_PRIVATE is text here, while the annotation record's PRIVATE column is INTEGER.
		addItem(IS_PRIVATE, 			Types.VARCHAR);
		addItem(PREP_BY, 				Types.VARCHAR);
		addItem(STATUS, 				Types.VARCHAR);
		// UPDATE_FLAG and READ_FLAG are the only INTEGER columns in this table.
		addItem(UPDATE_FLAG, 			Types.INTEGER);
		addItem(READ_FLAG, 				Types.INTEGER);
		// The key is (MEETING_ID, CREATE_BY), so one meeting id can have one row per creator.
		addPKFields(MEETING_ID, CREATE_BY);
	}
	
}
