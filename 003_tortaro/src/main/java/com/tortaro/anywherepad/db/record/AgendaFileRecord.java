/*
 * Maps a row of AGENDA_FILE that ties a DOCUMENT_ID and an ITEM_NO to an agenda item. getTableName
 * supplies the table, and initItems registers the four columns with AGENDA_FILE_ID as the only
 * key. It does not call super.initItems(), so the row has no CREATE_DATE column.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;

import java.sql.Types;

/**
 * a record object (row) of local DB table agenda_file.
 * 
 *
 */
public class AgendaFileRecord extends OwlpadDBRecord {
	
	private static final String TABLE_NAME = "AGENDA_FILE";
		
	private static final String AGENDA_FILE_ID = "AGENDA_FILE_ID";	
	private static final String AGENDA_ITEM_ID = "AGENDA_ITEM_ID";		
	private static final String DOCUMENT_ID = "DOCUMENT_ID";		
	private static final String ITEM_NO = "ITEM_NO";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	@Override
	public void initItems() {

		addItem(AGENDA_FILE_ID, Types.VARCHAR);		
		addItem(AGENDA_ITEM_ID, Types.VARCHAR);
		addItem(DOCUMENT_ID, Types.VARCHAR);
		addItem(ITEM_NO, Types.INTEGER);
		
		addPKFields(AGENDA_FILE_ID);
		// The key column is also passed to addAutomaticSequenceField, marking the id as
		// sequence-driven.
		addAutomaticSequenceField(AGENDA_FILE_ID);
	}
	
	
	public void setAgendaFileId(int agendaFileId) {
		setField(AGENDA_FILE_ID, agendaFileId);
	}
	
	public void setAgendaItemId(int agendaItemId) {
		setField(AGENDA_ITEM_ID, agendaItemId);
	}
	
	public void setDocumentId(String documentId) {
		setField(DOCUMENT_ID, documentId);
	}
	
	public void setItemNo(int itemNo) {
		setField(ITEM_NO, itemNo);
	}
	
	public int getAgendaFileId() {
		// getInteger is unboxed to int, so a row without AGENDA_FILE_ID throws
		// NullPointerException here.
		return getInteger(AGENDA_FILE_ID);
	}
	
	public int getAgendaItemId() {
		return getInteger(AGENDA_ITEM_ID);
	}
	
	public String getDocumentId() {
		return getString(DOCUMENT_ID);
	}
	
	public int getItemNo() {
		return getInteger(ITEM_NO);
	}
	
}
