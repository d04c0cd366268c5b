/*
 * Describes one file entry under an agenda item of a scheduled meeting, stored in
 * MEETING_SCHED_AGENDA_FILE with every column as VARCHAR. Its four-part key of MEETING_ID,
 * AGENDA_NO, FILE_NO and CREATE_BY means all four must be set to address a single row.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;

import java.sql.Types;

public class MeetingSchedAgendaFileRecord extends OwlpadDBRecord {
	public static final String TABLE_NAME = "MEETING_SCHED_AGENDA_FILE";
	public static final String MEETING_ID = "MEETING_ID";
	public static final String AGENDA_NO = "AGENDA_NO";
	public static final String FILE_NO = "FILE_NO";
	public static final String DOC_ID = "DOC_ID";
	public static final String NAME = "NAME";
	public static final String CREATE_BY = "CREATE_BY";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public void initItems() {
		addItem(MEETING_ID, Types.VARCHAR);
		addItem(AGENDA_NO, Types.VARCHAR);
		addItem(FILE_NO, Types.VARCHAR);
		addItem(DOC_ID, Types.VARCHAR);
		addItem(NAME, Types.VARCHAR);
		addItem(CREATE_BY, Types.VARCHAR);
		addPKFields(MEETING_ID, AGENDA_NO, FILE_NO, CREATE_BY);
	}

}
