/*
 * Declares the nine text columns and the key of MEETING_SCHED_ORGANISER, with no typed accessors.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;

import java.sql.Types;

public class MeetingSchedOrganiserRecord extends OwlpadDBRecord {

	public static final String TABLE_NAME ="MEETING_SCHED_ORGANISER";
	public static final String MEETING_ID ="MEETING_ID";
	public static final String USER_ID ="USER_ID";
	public static final String NAME ="NAME";
	public static final String POST ="POST";
	public static final String LOGIN_ID ="LOGIN_ID";
	public static final String EMAIL ="EMAIL";
	public static final String TITLE ="TITLE";
	public static final String CREATE_BY ="CREATE_BY";
	public static final String ITEM_NO ="ITEM_NO";
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	@Override
	public void initItems() {
		addItem(MEETING_ID, 	Types.VARCHAR);
		addItem(USER_ID, 		Types.VARCHAR);
		addItem(NAME, 			Types.VARCHAR);
		addItem(POST, 			Types.VARCHAR);
		addItem(LOGIN_ID, 		Types.VARCHAR);
		addItem(EMAIL, 			Types.VARCHAR);
		addItem(TITLE, 			Types.VARCHAR);
		addItem(CREATE_BY, 		Types.VARCHAR);
		addItem(ITEM_NO, 		Types.VARCHAR);
		// Unlike attendees, organisers are keyed by USER_ID, giving one row per user for each
		// meeting and creator. ITEM_NO is a plain column that the key does not keep unique.
		addPKFields(MEETING_ID, USER_ID, CREATE_BY);
	}
	
}
