/*
 * Maps a row of ANNOTATION_HISTORY. initItems first registers CREATE_DATE through the parent, then
 * the last-action, annotation identity, type, version and owner columns. Rows are keyed by
 * ANNOTATION_ID, MEETING_ID, DOCUMENT_ID and VERSION, so each version of one annotation within a
 * meeting's document is a separate row. The final getters and setters read and write those columns
 * by name and cannot be overridden.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;

import java.sql.Types;

/**
 * a record object (row) of local DB table 'annotation_history'.
 * 
 *
 */
public class AnnotationHistoryRecord extends OwlpadDBRecord {
	
	public static final String TABLE_NAME = "ANNOTATION_HISTORY";
	public static final String LAST_ACTION = "LAST_ACTION";
	public static final String ANNOTATION_ID = "ANNOTATION_ID";
	public static final String ANNOTATION_TYPE = "ANNOTATION_TYPE";
	public static final String VERSION = "VERSION";
	public static final String MEETING_ID = "MEETING_ID";
	public static final String DOCUMENT_ID = "DOCUMENT_ID";
	public static final String CREATE_BY = "CREATE_BY";
	public static final String SERVER_ID = "SERVER_ID";
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	@Override
	public void initItems() {
		// Runs first so CREATE_DATE is registered as an automatic field on each history row.
		super.initItems();
		
		addItem(LAST_ACTION, Types.VARCHAR);		
		addItem(ANNOTATION_ID, Types.VARCHAR);
		addItem(ANNOTATION_TYPE, Types.VARCHAR);
		addItem(VERSION, Types.INTEGER);
		addItem(MEETING_ID, Types.VARCHAR);
		addItem(DOCUMENT_ID, Types.VARCHAR);
		addItem(CREATE_BY, Types.INTEGER);
		addItem(SERVER_ID, Types.VARCHAR);
		
		// The four-part key is added one field at a time. A second row for the same annotation,
		// meeting and document needs a different VERSION, for example 1 then 2.
		addPKField(ANNOTATION_ID);
		addPKField(MEETING_ID);
		addPKField(DOCUMENT_ID);
		addPKField(VERSION);
	}
	
	public final String getLastAction() {
		return getString(LAST_ACTION);
	}
	
	public final String getAnnotationId() {
		return getString(ANNOTATION_ID);
	}
	
	public final String getAnnotationType(){
		return getString(ANNOTATION_TYPE);
	}
	
	public final int getAnnotationVersion() {
		// Unboxes getInteger, so a row with no VERSION throws NullPointerException here.
		return getInteger(VERSION);
	}
	
	public final String getMeetingId(){
		return getString(MEETING_ID);
	}
	
	public final String getDocumentId(){
		return getString(DOCUMENT_ID);
	}
	
	public final int getCreateBy() {
		// CREATE_BY is also unboxed, so an unset value throws NullPointerException.
		return getInteger(CREATE_BY);
	}
	
	public final String getServerId(String serverId){
		return getString(SERVER_ID);
	}
	
	
	public final void setLastAction(String action) {
		setField(LAST_ACTION, action);
	}
	
	public final void setAnnotationId(String annotationId) {
		setField(ANNOTATION_ID, annotationId);
	}
	
	public final void setAnnotationType(String annotationType) {
		setField(ANNOTATION_TYPE, annotationType);
	}
	
	public final void setAnnotationVersion(int annotVersion) {
		setField(VERSION, annotVersion);
	}
	
	public final void setMeetingId(String meetingId) {
		setField(MEETING_ID, meetingId);
	}
	
	public final void setDocumentId(String documentId) {
		setField(DOCUMENT_ID, documentId);
	}
	
	public final void setCreateBy(int createBy) {
		setField(CREATE_BY, createBy);
	}
	
	public final void setServerId(String serverId) {
		setField(SERVER_ID, serverId);
	}
}
