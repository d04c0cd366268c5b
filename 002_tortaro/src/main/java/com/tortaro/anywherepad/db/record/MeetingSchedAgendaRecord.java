/*
 * Declares the eight text columns and the key of MEETING_SCHED_AGENDA, with no typed accessors.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;

import java.sql.Types;

public class MeetingSchedAgendaRecord extends OwlpadDBRecord {

	public static final String TABLE_NAME ="MEETING_SCHED_AGENDA";
	public static final String MEETING_ID ="MEETING_ID";
	public static final String ITEM_NO ="ITEM_NO";
	public static final String DISPLAY_NO ="DISPLAY_NO";
	public static final String INDENT_LEVEL ="INDENT_LEVEL";
	public static final String TITLE ="TITLE";
	public static final String DURATION ="DURATION";
	public static final String LEAD_PRESENTER_ID ="LEAD_PRESENTER_ID";
	public static final String CREATE_BY ="CREATE_BY";
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	@Override
	public void initItems() {
		addItem(MEETING_ID, 		Types.VARCHAR);
		addItem(ITEM_NO, 			Types.VARCHAR);
		// DISPLAY_NO is separate from the keyed ITEM_NO, so the shown number can change without
		// changing the row's identity. INDENT_LEVEL and DURATION are also stored as text.
		addItem(DISPLAY_NO, 		Types.VARCHAR);
		addItem(INDENT_LEVEL, 		Types.VARCHAR);
		addItem(TITLE, 				Types.VARCHAR);
		addItem(DURATION, 			Types.VARCHAR);
		addItem(LEAD_PRESENTER_ID, 	Types.VARCHAR);
		addItem(CREATE_BY, 			Types.VARCHAR);
		
		// The key is (MEETING_ID, ITEM_NO, CREATE_BY), the same shape as the attendee rows' key.
		addPKFields(MEETING_ID, ITEM_NO, CREATE_BY);
	}
	
}
