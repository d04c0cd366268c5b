/*
 * Declares the four text columns and the key of MEETING_SCHED_AGENDA_FILE_PERM, which pair an
 * agenda file id with a user id for each creator.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;

import java.sql.Types;

public class MeetingSchedAgendaFilePermRecord extends OwlpadDBRecord {

	public static final String TABLE_NAME ="MEETING_SCHED_AGENDA_FILE_PERM";
	public static final String MEETING_ID ="MEETING_ID";
	public static final String MEETING_SCHED_AGENDA_FILE_ID ="MEETING_SCHED_AGENDA_FILE_ID";
	public static final String USER_ID ="USER_ID";
	public static final String CREATE_BY ="CREATE_BY";
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	@Override
	public void initItems() {
		addItem(MEETING_ID, 						Types.VARCHAR);
		addItem(MEETING_SCHED_AGENDA_FILE_ID, 		Types.VARCHAR);
		addItem(USER_ID, 							Types.VARCHAR);
		addItem(CREATE_BY, 							Types.VARCHAR);
		
		// MEETING_ID is stored but not keyed, so each combination of file, user and creator has at
		// most one row, whatever meeting it names.
		addPKFields(MEETING_SCHED_AGENDA_FILE_ID, USER_ID, CREATE_BY);
	}
	
}
