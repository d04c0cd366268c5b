/*
 * Records annotations waiting for upload as rows of UPLOAD_DOCUMENT_ANNOTATION, keyed by
 * annotation, document, server and creator. fromAnnotationSource builds such a row from a PostIt,
 * marks it as a highlight or an anywhere post-it, and sets its last action to "U". On insert, the
 * creator and server are taken from the current SessionInfo, replacing whatever was set before.
 * Rows made by the factory or the setters therefore keep those two values only until they are
 * inserted. setCreateDate turns text into a Timestamp before storing it.
 */
package com.tortaro.anywherepad.dao.tables;

import com.tortaro.anywherepad.annotation.AnnotationType;
import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;
import com.tortaro.anywherepad.session.SessionInfo;

import java.sql.Connection;
import java.sql.Timestamp;
import java.text.ParseException;

import org.apache.commons.lang3.StringUtils;

public class UploadedAnnotation extends AutoFieldEntity {

	public static final String TABLE_NAME = "UPLOAD_DOCUMENT_ANNOTATION"; 

	public static final String DOCUMENT_ID_FIELD      = "DOCUMENT_ID";
	public static final String ANNOTATION_ID_FIELD    = "ANNOTATION_ID";
	public static final String ANNOTATION_TYPE_FIELD  = "ANNOTATION_TYPE";
	public static final String LAST_ACTION_FIELD      = "LAST_ACTION";
	public static final String PAGE_NO_FIELD          = "PAGE_NO";
	public static final String CHANGE_COUNT_FIELD     = "CHANGE_COUNT";
	public static final String CREATE_BY_FIELD        = "CREATE_BY";
	public static final String AUTHOR_ID_FIELD        = "AUTHOR_ID";
	public static final String AUTHOR_NAME_FIELD      = "AUTHOR_NAME";
	public static final String VERSION_FIELD          = "VERSION";
	public static final String SERVER_ID_FIELD		  = "SERVER_ID";
	public static final String MEETING_ID_FIELD       = "MEETING_ID";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public void defineFields() {
		super.defineFields();
		// Column types are passed as integer type codes rather than named constants. VERSION is
		// defined here, but fromAnnotationSource leaves it unset.
		addField( ANNOTATION_ID_FIELD,      12 ) ;
		addField( DOCUMENT_ID_FIELD,        12 ) ;
		addField( SERVER_ID_FIELD,          12 ) ;
		addField( CREATE_BY_FIELD,          4  ) ;
		addField( ANNOTATION_TYPE_FIELD,    12 ) ;
		addField( LAST_ACTION_FIELD,        12 ) ;
		addField( PAGE_NO_FIELD,            4  ) ;
		addField( CHANGE_COUNT_FIELD,   	 4  ) ;
		addField( AUTHOR_ID_FIELD,          4  ) ;
		addField( AUTHOR_NAME_FIELD,        12 ) ;
		addField( VERSION_FIELD,            4  ) ;
		addField( MEETING_ID_FIELD,         12 ) ;
		
		addPKFields( ANNOTATION_ID_FIELD, DOCUMENT_ID_FIELD, SERVER_ID_FIELD, CREATE_BY_FIELD );
	}
	
	@Override
	public void insert( Connection conn ) {
		SessionInfo session = SessionInfo.getCurrent();
		this.setValue(CREATE_BY_FIELD, session.getLastActive() );
		this.setValue(SERVER_ID_FIELD, session.getServerUrl() );
		super.insert(conn);
	}

	public String getDocumentId() {
		return getStringValue(DOCUMENT_ID_FIELD);
	}
	
	public void setDocumentId( String value ) {
		setValue( DOCUMENT_ID_FIELD, value );
	}
	
	public String getAnnotationId() {
		return getStringValue(ANNOTATION_ID_FIELD);
	}

	public void setAnnotationId( String value ) {
		setValue( ANNOTATION_ID_FIELD, value );
	}

	public void setAnnotationType(String type) {
		setValue(ANNOTATION_TYPE_FIELD, type);
	}
	
	public String getAnnotationType() {
		return getStringValue(ANNOTATION_TYPE_FIELD);
	}
	
	public void setLastAction(String value) {
		setValue(LAST_ACTION_FIELD, value);
	}
	
	public String getLastAction() {
		return getStringValue(LAST_ACTION_FIELD);
	}

	public int getPageNo() {
		return getInteger(PAGE_NO_FIELD);
	}
	
	public void setPageNo( int pageNo ) {
		setValue( PAGE_NO_FIELD, pageNo );
	}

	public int getChangeCount() {
		return getInteger(CHANGE_COUNT_FIELD);
	}
	
	public void setChangeCount( int count ) {
		setValue(CHANGE_COUNT_FIELD, count);
	}
	
	public long getCreateBy() {
		return getLong(CREATE_BY_FIELD);
	}
	
	public void setCreateBy( long value ) {
		setValue( CREATE_BY_FIELD, value );
	}
	
	public long getAuthorId() {
		return getLong(AUTHOR_ID_FIELD);
	}
	
	public void setAuthorId( long value ) {
		setValue( AUTHOR_ID_FIELD, value );
	}
	
	public String getAuthorName() {
		return getStringValue(AUTHOR_NAME_FIELD);
	}

	public void setAuthorName( String value ) {
		setValue( AUTHOR_NAME_FIELD, value );
	}

	public int getVersion() {
		return getInteger(VERSION_FIELD);
	}

	public void setVersion( int value ) {
		setValue( VERSION_FIELD, value );
	}

	public String getServerId() {
		return getStringValue(SERVER_ID_FIELD);
	}

	public void setServerId( String value ) {
		setValue( SERVER_ID_FIELD, value );
	}
	public String getMeetingId() {
		return getStringValue(MEETING_ID_FIELD);
	}

	public void setMeetingId( String value ) {
		setValue( MEETING_ID_FIELD, value );
	}
	public String getCreateDate() {
		return getStringValue("CREATE_DATE");
	}

	/**
	 * Null or empty input is ignored and leaves CREATE_DATE unchanged. Text with no '.' gets
	 * ".000" appended, so a value with whole seconds only gains a zero millisecond part before
	 * TIMESTAMP_PARSER parses it. A parse failure is rethrown as an unchecked exception.
	 */
	public void setCreateDate( String value ) {
		try {
			if( !StringUtils.isEmpty(value) ) {
				if( value.indexOf('.') == -1 ) {
					value += ".000";
				}
				long timestamp = TIMESTAMP_PARSER.parse(value).getTime();
				setValue( "CREATE_DATE", new Timestamp(timestamp) );
			}
		} catch (ParseException e) {
			throw new RuntimeException("Failed to set create date", e);
		}
	}
	
	/**
	 * HIGHLIGHT_ID decides the type. A null, empty or whitespace-only value gives
	 * POST_IT_ANYWHERE, and any other value gives HIGHLIGHT. CREATE_BY is copied from the
	 * post-it's string value and SERVER_ID from getServerId; insert later replaces both.
	 */
	public static UploadedAnnotation fromAnnotationSource(PostIt postIt) {
		UploadedAnnotation upload = new UploadedAnnotation();
		AnnotationType type = StringUtils.isBlank(postIt.getStringValue("HIGHLIGHT_ID"))
				? AnnotationType.POST_IT_ANYWHERE : AnnotationType.HIGHLIGHT;
		
		upload.setValue(ANNOTATION_ID_FIELD, postIt.getStringValue("ANNOTATION_ID") );
		upload.setValue(ANNOTATION_TYPE_FIELD, type.getCode());
		upload.setValue(DOCUMENT_ID_FIELD, postIt.getStringValue("DOCUMENT_ID") );
		upload.setValue(SERVER_ID_FIELD, postIt.getServerId() );
		upload.setValue(CREATE_BY_FIELD, postIt.getStringValue("CREATE_BY") );
		upload.setValue(AUTHOR_ID_FIELD, postIt.getAuthorId() );
		upload.setValue(AUTHOR_NAME_FIELD, postIt.getAuthorName() );
		upload.setValue(MEETING_ID_FIELD, postIt.getMeetingId() );
		// Every row built here gets last action "U"; a caller wanting another action must set it
		// afterward with setLastAction.
		upload.setValue(LAST_ACTION_FIELD, "U" );
		upload.setValue(PAGE_NO_FIELD, postIt.getPageNo() );
		upload.setValue(CHANGE_COUNT_FIELD, postIt.getChangeCount() );
		return upload;
	}
}
