/*
 * Maps a row of AGENDA_ITEM holding a meeting id, an item number and a title. initItems registers
 * these with AGENDA_ITEM_ID as the only key and skips super.initItems(), so the row has no
 * CREATE_DATE column.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;

import java.sql.Types;

/**
 * a record object (row) of local DB table agenda_item.
 * 
 *
 */
public class AgendaItemRecord extends OwlpadDBRecord {
	
	private static final String TABLE_NAME = "AGENDA_ITEM";
		
	private static final String AGENDA_ITEM_ID = "AGENDA_ITEM_ID";	
	private static final String MEETING_ID = "MEETING_ID";		
	private static final String AGENDA_TITLE = "AGENDA_TITLE";		
	private static final String ITEM_NO = "ITEM_NO";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	@Override
	public void initItems() {

		addItem(AGENDA_ITEM_ID, Types.INTEGER);		
		addItem(MEETING_ID, Types.VARCHAR);
		addItem(ITEM_NO, Types.INTEGER);
		addItem(AGENDA_TITLE, Types.VARCHAR);
		
		addPKFields(AGENDA_ITEM_ID);
		// The key column is also passed to addAutomaticSequenceField, marking the id as
		// sequence-driven.
		addAutomaticSequenceField(AGENDA_ITEM_ID);
	}
	
	public void setAgendaItemId(int agendaItemId) {
		setField(AGENDA_ITEM_ID, agendaItemId);
	}
	
	public void setMeetingId(String meetingId) {
		setField(MEETING_ID, meetingId);
	}
	
	public void setItemNo(int itemNo) {
		setField(ITEM_NO, itemNo);
	}

	public void setAgendaTitle(String agendaItemTitle) {
		setField(AGENDA_TITLE, agendaItemTitle);
	}
	
	public int getAgendaItemId() {
		// Unboxes getInteger, so a row with no AGENDA_ITEM_ID throws NullPointerException.
		return getInteger(AGENDA_ITEM_ID);
	}
	
	public String getMeetingId() {
		return getString(MEETING_ID);
	}
	
	public int getItemNo() {
		return getInteger(ITEM_NO);
	}
	
	public String getAgendaTitle() {
		return getString(AGENDA_TITLE);
	}

}
