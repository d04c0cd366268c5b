/*
 * Declares the ten text columns and the key of MEETING_SCHED_ATTENDEE, with no typed accessors;
 * the public constants name its fields.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;

import java.sql.Types;

public class MeetingSchedAttendeeRecord extends OwlpadDBRecord {

	public static final String TABLE_NAME ="MEETING_SCHED_ATTENDEE";
	public static final String MEETING_ID ="MEETING_ID";
	public static final String ITEM_NO ="ITEM_NO";
	public static final String NAME ="NAME";
	public static final String EMAIL ="EMAIL";
	public static final String USER_ID ="USER_ID";
	public static final String LOGIN_ID ="LOGIN_ID";
	public static final String MEETING_ROLE_ID ="MEETING_ROLE_ID";
	public static final String USER_GROUP ="USER_GROUP";
	public static final String USER_ROLE ="USER_ROLE";
	public static final String CREATE_BY ="CREATE_BY";
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	@Override
	public void initItems() {
		addItem(MEETING_ID, 	Types.VARCHAR);
		addItem(ITEM_NO, 		Types.VARCHAR);
		addItem(NAME, 			Types.VARCHAR);
		addItem(EMAIL, 			Types.VARCHAR);
		addItem(USER_ID, 		Types.VARCHAR);
		addItem(LOGIN_ID, 		Types.VARCHAR);
		addItem(MEETING_ROLE_ID,Types.VARCHAR);
		addItem(USER_GROUP, 	Types.VARCHAR);
		addItem(USER_ROLE, 		Types.VARCHAR);
		addItem(CREATE_BY, 		Types.VARCHAR);
		
		// Attendees are keyed by ITEM_NO, not USER_ID or LOGIN_ID. The key alone therefore does
		// not stop one user from appearing twice in a meeting under different item numbers.
		// CREATE_BY keeps each creator's rows apart.
		addPKFields(MEETING_ID, ITEM_NO, CREATE_BY);
	}
	
}
