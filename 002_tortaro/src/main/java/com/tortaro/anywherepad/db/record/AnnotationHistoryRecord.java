/*
 * Maps one row of ANNOTATION_HISTORY. initItems declares eight columns and a key of annotation,
 * meeting, document and version. The final getters and setters read and write those columns by
 * name through the inherited field API. Because the accessors are final, subclasses cannot change
 * how these columns are read or written.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;

import java.sql.Types;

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
		addItem(LAST_ACTION, 		Types.VARCHAR);
		addItem(ANNOTATION_ID, 		Types.VARCHAR);
		addItem(ANNOTATION_TYPE, 	Types.VARCHAR);
		addItem(VERSION,			Types.INTEGER);
		addItem(MEETING_ID,			Types.VARCHAR);
		addItem(DOCUMENT_ID,		Types.VARCHAR);
		addItem(CREATE_BY, 			Types.INTEGER);
		addItem(SERVER_ID, 			Types.VARCHAR);
		
		// Unlike the annotation record's key, CREATE_BY and SERVER_ID are not part of this key.
		// Rows for the same annotation, meeting and document therefore differ only by VERSION, one
		// row per version number.
		addPKField(ANNOTATION_ID);
		addPKField(MEETING_ID);
		addPKField(DOCUMENT_ID);
		addPKField(VERSION);
	}

	public final String getLastAction() {
		return getString(LAST_ACTION);
	}
	
	public final  String getAnnotationId() {
		return getString(ANNOTATION_ID);
	}
	
	public final String getAnnotationType() {
		return getString(ANNOTATION_TYPE);
	}
	
	/**
	 * Unboxes the stored Integer directly, so an unset VERSION throws NullPointerException rather
	 * than reading as 0. getCreateBy behaves the same way.
	 */
	public final int getAnnotationVersion() {
		return getInteger(VERSION);
	}
	
	public final String getMeetingId() {
		return getString(MEETING_ID);
	}

	public final String getDocumentId() {
		return getString(DOCUMENT_ID);
	}

	public final int getCreateBy() {
		return getInteger(CREATE_BY);
	}
	
	public final String getServerId(String serverId) {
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
