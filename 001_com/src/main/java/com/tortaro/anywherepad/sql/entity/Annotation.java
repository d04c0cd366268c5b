/*
 * Base mapping for annotation tables, keyed by annotation id, server id and creating user, with
 * page, privacy flag, author, document, meeting, change count and mode columns. Subclasses supply
 * getTableName. defineFields gives CHANGE_COUNT a query value of 0. Visibility is read from
 * ANNOT_MODE, with the PRIVATE flag as fallback. insert stamps the key's server and user from the
 * login user before delegating.
 */
package com.tortaro.anywherepad.sql.entity;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.annotation.state.AnnotationVisibility;

import java.sql.Connection;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public abstract class Annotation extends AutoFieldEntity {
	public static final String	ANNOTATION_ID_COLUMN		= "ANNOTATION_ID";
	public static final String	PAGE_NO_COLUMN				= "PAGE_NO";
	public static final String	PRIVATE_COLUMN				= "PRIVATE";
	public static final String	AUTHOR_ID_COLUMN			= "AUTHOR_ID";
	public static final String	AUTHOR_NAME_COLUMN			= "AUTHOR_NAME";
	public static final String	DOCUMENT_ID_COLUMN			= "DOCUMENT_ID";
	public static final String	MEETING_ID_COLUMN			= "MEETING_ID";
	public static final String SERVER_ID_COLUMN				= "SERVER_ID";
	public static final String CREATE_BY_COLUMN				= "CREATE_BY";
	public static final String CHANGE_COUNT_COLUMN			= "CHANGE_COUNT";
	public static final String ANNOT_MODE_COLUMN			= "ANNOT_MODE";

	@Override
	public void defineFields() {
		// super.defineFields is not called: CREATE_DATE is declared here as an ordinary TIMESTAMP
		// field, and ROWID is not defined.
		setFieldType(ANNOTATION_ID_COLUMN, Types.VARCHAR);
		setFieldType(PAGE_NO_COLUMN, Types.INTEGER);
		setFieldType(PRIVATE_COLUMN, Types.INTEGER);
		setFieldType(AUTHOR_ID_COLUMN, Types.INTEGER);
		setFieldType(AUTHOR_NAME_COLUMN, Types.VARCHAR);
		setFieldType(DOCUMENT_ID_COLUMN, Types.VARCHAR);
		setFieldType(MEETING_ID_COLUMN, Types.VARCHAR);
		setFieldType(SERVER_ID_COLUMN, Types.VARCHAR);
		setFieldType(CREATE_BY_COLUMN, Types.INTEGER);
		setFieldType(CHANGE_COUNT_COLUMN, Types.INTEGER);
		setFieldType(CREATE_DATE_COLUMN, Types.TIMESTAMP);
		setFieldType(ANNOT_MODE_COLUMN, Types.VARCHAR);
		addPKFields(ANNOTATION_ID_COLUMN, SERVER_ID_COLUMN, CREATE_BY_COLUMN);

		// FieldBinder falls back to the owner's query values when a field's value is null, so an
		// unset CHANGE_COUNT is bound as 0 when this record is the owner.
		setQueryValue(CHANGE_COUNT_COLUMN, 0);
	}

	public String getAnnotationId() {
		return getStringValue(ANNOTATION_ID_COLUMN);
	}

	/** The annotation id, as getAnnotationId (an audit row's ANNOTATION_ID, an annotation's name). */
	public String getRecordId() {
		return getAnnotationId();
	}

	public void setAnnotationId(String id) {
		setValue(ANNOTATION_ID_COLUMN, id);
	}

	public String getDocumentId() {
		return getStringValue(DOCUMENT_ID_COLUMN);
	}

	public void setDocumentId(String docId) {
		setValue(DOCUMENT_ID_COLUMN, docId);
	}

	public void setPageNo(int pageNo) {
		setValue(PAGE_NO_COLUMN, pageNo);
	}

	public int getPageNo() {
		// getInteger's result is unboxed into an int, so a null PAGE_NO throws
		// NullPointerException.
		return getInteger(PAGE_NO_COLUMN);
	}

	/** The page the annotation starts on (its PAGE_NO, see getPageNo). */
	public int getStartPage() {
		return getPageNo();
	}

	public void setPrivate(boolean isPrivate) {
		setValue(PRIVATE_COLUMN, isPrivate);
	}

	public boolean isPrivate() {
		// setPrivate stores a boolean in an INTEGER column, and reading it back goes through
		// getBoolean.
		return getBoolean(PRIVATE_COLUMN);
	}

	public void setAuthorId(Long authorId) {
		setValue(AUTHOR_ID_COLUMN, authorId);
	}

	public Long getAuthorId() {
		return getLong(AUTHOR_ID_COLUMN);
	}

	public void setAuthorName(String authorName) {
		setValue(AUTHOR_NAME_COLUMN, authorName);
	}

	public String getAuthorName() {
		return getStringValue(AUTHOR_NAME_COLUMN);
	}

	public void setMeetingId(String meetingId) {
		setValue(MEETING_ID_COLUMN, meetingId);
	}

	public String getMeetingId() {
		return getStringValue(MEETING_ID_COLUMN);
	}

	public void setServerId(String serverId) {
		setValue(SERVER_ID_COLUMN, serverId);
	}

	public String getServerId() {
		// Returns an empty string rather than null when SERVER_ID is unset or empty.
		return (String)StringUtils.defaultIfEmpty(getStringValue(SERVER_ID_COLUMN), "");
	}

	public void setCreateBy(Long createBy) {
		setValue(CREATE_BY_COLUMN, createBy);
	}

	public Long getCreateBy() {
		return getLong(CREATE_BY_COLUMN);

	}

	public void setAnnotMode(String annotMode) {
		// A null mode throws NullPointerException here, before anything is stored.
		setValue(ANNOT_MODE_COLUMN, Objects.requireNonNull(annotMode));
	}
	public String getAnnotMode() {
		return getStringValue(ANNOT_MODE_COLUMN);
	}

	public AnnotationVisibility getAnnotModeEnum(){
		// A mode that fromCode maps takes precedence; when fromCode yields null, the visibility is
		// derived from the PRIVATE flag through fromFlag.
		AnnotationVisibility v = AnnotationVisibility.fromCode(getAnnotMode(), null);
		if(v == null){
			v = AnnotationVisibility.fromFlag(isPrivate());
		}
		return v;
	}

	public void setChangeCount(int changeCount) {
		setValue(CHANGE_COUNT_COLUMN, changeCount);
	}

	public int getChangeCount() {
		// A null CHANGE_COUNT reads as 0.
		Integer count = getInteger(CHANGE_COUNT_COLUMN);
		if (count == null) {
			return 0;
		}
		return count;
	}

	// CREATE_BY and SERVER_ID are taken from the login user.
	@Override
	public void insert(Connection con) {
		// The login user's id and server overwrite any CREATE_BY and SERVER_ID set earlier, so on
		// insert these two key columns come from AppContext.
		User u = AppContext.getLoginUser();
		setValue(Annotation.CREATE_BY_COLUMN, u.getUserId());
		setValue(Annotation.SERVER_ID_COLUMN, u.getServerId());

		super.insert(con);
	}

	public LocalDateTime getCreateDate() {
		return getLocalDateTime(CREATE_DATE_COLUMN);
	}

	public void setCreateDate(LocalDateTime createDate) {
		setValue(CREATE_DATE_COLUMN, createDate);
	}

	/**
	 * Both setCreateBy overloads store a Long. A primitive argument such as setCreateBy(7L) picks
	 * this one, while a Long or null picks the other.
	 */
	public void setCreateBy(long id) {
		setValue(CREATE_BY_COLUMN, Long.valueOf(id));
	}
}
