/*
 * Defines the shared column set for annotation rows. initItems declares eleven columns with their
 * JDBC types and a three-part key. The typed getters and setters read and write those columns by
 * name through the inherited field API. The class is abstract and names no table, so only a
 * concrete subclass can be created. insert stamps the key columns CREATE_BY and SERVER_ID from the
 * current login user and then hands off to the parent insert, so callers only set ANNOTATION_ID to
 * complete the key.
 */
package com.tortaro.anywherepad.db.dao;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.dms.login.LoginUser;

import java.sql.Connection;
import java.sql.Types;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public abstract class OwlpadAnnotationRecord extends OwlpadDBRecord {

	public static final String ANNOTATION_ID = "ANNOTATION_ID";
	public static final String PAGE_NO = "PAGE_NO";
	public static final String PRIVATE = "PRIVATE";
	public static final String AUTHOR_ID = "AUTHOR_ID";
	public static final String AUTHOR_NAME = "AUTHOR_NAME";
	public static final String DOCUMENT_ID = "DOCUMENT_ID";
	public static final String MEETING_ID = "MEETING_ID";
	public static final String SERVER_ID = "SERVER_ID";
	public static final String CREATE_BY = "CREATE_BY";
	public static final String CHANGE_COUNT = "CHANGE_COUNT";
	
	@Override
	public void initItems() {
		addItem(ANNOTATION_ID, Types.VARCHAR);
		addItem(PAGE_NO, Types.INTEGER);
		addItem(PRIVATE, Types.INTEGER);
		addItem(AUTHOR_ID, Types.INTEGER);
		addItem(AUTHOR_NAME, Types.VARCHAR);
		addItem(DOCUMENT_ID, Types.VARCHAR);
		addItem(MEETING_ID, Types.VARCHAR);
		addItem(SERVER_ID, Types.VARCHAR);
		addItem(CREATE_BY, Types.INTEGER);
		addItem(CHANGE_COUNT, Types.INTEGER);
		// Added by literal name rather than a constant; getCreateDate and setCreateDate use the
		// same string, so all three must change together.
		addItem("CREATE_DATE", Types.TIMESTAMP);
		// The key is (ANNOTATION_ID, SERVER_ID, CREATE_BY), so one annotation id may exist once
		// per user per server. The last two are filled in by insert.
		addPKFields(ANNOTATION_ID, SERVER_ID, CREATE_BY);
		// The registered default for CHANGE_COUNT is 0, and getChangeCount also maps a null value
		// to 0 on its own.
		setDefaultFieldValue(CHANGE_COUNT, 0);
	}

	public String getAnnotationId() {
	    return getString(ANNOTATION_ID);
	}
	
	public void setAnnotationId(String annotationId) {
		setField(ANNOTATION_ID, annotationId);
	}
	
	public String getDocumentId() {
	    return getString(DOCUMENT_ID);
	}
	
	public void setDocumentId(String documentId) {
		setField(DOCUMENT_ID, documentId);
	}

	public void setPageNo(int pageNo) {
		setField(PAGE_NO, pageNo);
	}

	public int getPageNo() {
		return getInteger(PAGE_NO);
	}

	public void setPrivate(boolean isPrivate) {
		setField(PRIVATE, isPrivate);
	}

	public boolean isPrivate() {
		return getBoolean(PRIVATE);
	}

	public void setAuthorId(Long authorId) {
		setField(AUTHOR_ID, authorId);
	}

	public Long getAuthorId() {
		return getLong(AUTHOR_ID);
	}

	public void setAuthorName(String authorName) {
		setField(AUTHOR_NAME, authorName);
	}

	public String getAuthorName() {
		return getString(AUTHOR_NAME);
	}

	public void setMeetingId(String meetingId) {
		setField(MEETING_ID, meetingId);
	}

	public String getMeetingId() {
	    return getString(MEETING_ID);
	}
	
	public void setServerId(String serverId) {
		setField(SERVER_ID, serverId);
	}
	
	public String getServerId() {
		// Null and empty both come back as "", so callers can compare or concatenate the server id
		// without a null check.
		return StringUtils.defaultIfEmpty(getString(SERVER_ID), "");
	}
	
	
	public void setUserId(Long userId) {
		setField(CREATE_BY, userId);
	}
	
	public Long getUserId() {
		return getLong(CREATE_BY);
	}

	public void setChangeCount(int changeCount) {
		setField(CHANGE_COUNT, changeCount);
	}

	public int getChangeCount() {
		// Null-guarded: an unset CHANGE_COUNT yields 0 instead of throwing NullPointerException
		// when the Integer is unboxed.
		Integer i = getInteger(CHANGE_COUNT);
		return i == null ? 0 : i;
	}
	
	@Override
	public void insert(Connection conn) {
		// Runs before super.insert so the inserted row carries the current user's id and server
		// id. Any values the caller set for these two key columns are overwritten, and a null
		// login user throws NullPointerException here.
		LoginUser appUser = AnywherePadEngine.getLoginUser();
		setField(CREATE_BY, appUser.getUserId());
		setField(SERVER_ID, appUser.getServerId());
		super.insert(conn);
	}
	
	public Date getCreateDate() {
		// The cast succeeds for java.util.Date and its subclasses such as java.sql.Timestamp; any
		// other stored type throws ClassCastException.
		return (Date) getField("CREATE_DATE");
	}
	
	public void setCreateDate(Date createDate) {
		setField("CREATE_DATE", createDate);
	}
	
}
