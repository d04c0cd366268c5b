/*
 * Describes a row of the MEETING table. Unlike the other records here that extend the same base,
 * its initItems calls super.initItems() before adding its own columns. It keys the row on
 * MEETING_ID alone and hands SEQUENCE_NO to the base class as an automatic sequence field.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;

import java.sql.Types;

public class MeetingRecord extends OwlpadDBRecord {

	public static final String TABLE_NAME = "MEETING";
	public static final String MEETING_ID = "MEETING_ID";
	public static final String SEQUENCE_NO = "SEQUENCE_NO";
	public static final String MEETING_TYPE = "MEETING_TYPE";
	public static final String DOCUMENT_ID = "DOCUMENT_ID";
	public static final String SCHEDULE = "SCHEDULE";
	public static final String TITLE = "TITLE";
	public static final String BROADCAST_TYPE = "BROADCAST_TYPE";
	public static final String HOST_ID = "HOST_ID";
	public static final String ANNOT_VERSION = "ANNOT_VERSION";
	public static final String CREATE_BY = "CREATE_BY";
	public static final String SERVER_ID = "SERVER_ID";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public void initItems() {
		super.initItems();
		addItem(MEETING_ID, Types.VARCHAR);
		addItem(SEQUENCE_NO, Types.INTEGER);
		addItem(MEETING_TYPE, Types.VARCHAR);
		addItem(DOCUMENT_ID, Types.VARCHAR);
		// SCHEDULE is a TIMESTAMP here, while MEETING_SCHED stores its SCHEDULE as VARCHAR, so
		// values are not interchangeable between the two without conversion.
		addItem(SCHEDULE, Types.TIMESTAMP);
		addItem(TITLE, Types.VARCHAR);
		addItem(BROADCAST_TYPE, Types.VARCHAR);
		addItem(HOST_ID, Types.VARCHAR);
		addItem(ANNOT_VERSION, Types.INTEGER);
		addItem(CREATE_BY, Types.INTEGER);
		addItem(SERVER_ID, Types.VARCHAR);
		addPKField(MEETING_ID);
		addAutomaticSequenceField(SEQUENCE_NO);
	}

}
