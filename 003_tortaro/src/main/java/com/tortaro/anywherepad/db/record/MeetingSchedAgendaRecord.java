/*
 * Describes one agenda item of a scheduled meeting in MEETING_SCHED_AGENDA. Rows are keyed by
 * MEETING_ID, ITEM_NO and CREATE_BY together. ITEM_NO is text, so SQL ordering compares it as a
 * string: "10" sorts before "2".
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;

import java.sql.Types;

public class MeetingSchedAgendaRecord extends OwlpadDBRecord {

	public static final String TABLE_NAME = "MEETING_SCHED_AGENDA";
	public static final String MEETING_ID = "MEETING_ID";
	public static final String ITEM_NO = "ITEM_NO";
	public static final String TITLE = "TITLE";
	public static final String CREATE_BY = "CREATE_BY";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public void initItems() {
		addItem(MEETING_ID, Types.VARCHAR);
		addItem(ITEM_NO, Types.VARCHAR);
		addItem(TITLE, Types.VARCHAR);
		addItem(CREATE_BY, Types.VARCHAR);
		addPKFields(MEETING_ID, ITEM_NO, CREATE_BY);
	}

}
