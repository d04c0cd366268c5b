/*
 * Declares the nine columns and the key of MEETING_SCHED_AGENDA_FILE. No typed accessors are
 * defined, so the public constants name its fields.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;

import java.sql.Types;

public class MeetingSchedAgendaFileRecord extends OwlpadDBRecord {

	public static final String TABLE_NAME ="MEETING_SCHED_AGENDA_FILE";
	public static final String MEETING_ID ="MEETING_ID";
	public static final String AGENDA_NO ="AGENDA_NO";
	public static final String FILE_NO ="FILE_NO";
	public static final String DOC_ID ="DOC_ID";
	public static final String NAME ="NAME";
	public static final String CREATE_BY ="CREATE_BY";
	public static final String NUM_PAGES = "NUM_PAGES";
	public static final String RESTRICTED_IND = "RESTRICTED_IND";
	public static final String OBJ_ID="OBJ_ID";
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	@Override
	public void initItems() {
		addItem(MEETING_ID, 	Types.VARCHAR);
		addItem(AGENDA_NO, 		Types.VARCHAR);
		addItem(FILE_NO, 		Types.VARCHAR);
		addItem(DOC_ID, 		Types.VARCHAR);
		addItem(NAME, 			Types.VARCHAR);
		addItem(CREATE_BY, 		Types.VARCHAR);
		// NUM_PAGES is the only INTEGER column. The agenda and file numbers and RESTRICTED_IND are
		// declared as text.
		addItem(NUM_PAGES,		Types.INTEGER);
		addItem(RESTRICTED_IND,	Types.VARCHAR);
		addItem(OBJ_ID, 		Types.VARCHAR);
		// A row is identified by meeting, agenda number and file number within each CREATE_BY.
		// DOC_ID and OBJ_ID are plain columns, so the key alone lets the same document appear
		// under several agenda entries.
		addPKFields(MEETING_ID,	AGENDA_NO, FILE_NO, CREATE_BY);
	}
	
}
