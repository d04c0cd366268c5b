/*
 * Maps one annotation row. initItems first lets the parent register the CREATE_DATE column, then
 * adds the annotation columns, with ANNOTATION_ID, SERVER_ID and CREATE_BY together forming the
 * key. The typed getters and setters read and write those columns by name. insert stamps CREATE_BY
 * and SERVER_ID from the logged-in user before handing off to the parent, so at insert time those
 * two key parts come from the session rather than from setUserId or setServerId. The class is
 * abstract and names no table of its own.
 */
package com.tortaro.anywherepad.db.dao;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.dms.login.LoginUser;

import java.sql.Connection;
import java.sql.Types;

import org.apache.commons.lang.StringUtils;

/**
 * a record object (row) of local DB table annotation.
 * 
 *
 */
public abstract class OwlpadAnnotationRecord extends OwlpadDBRecord {

	public final static String ANNOTATION_ID = "ANNOTATION_ID";
	public final static String PAGE_NO = "PAGE_NO";
	public final static String PRIVATE = "PRIVATE";
	public final static String AUTHOR_ID = "AUTHOR_ID";
	public final static String AUTHOR_NAME = "AUTHOR_NAME";
	public final static String DOCUMENT_ID = "DOCUMENT_ID";
	public final static String MEETING_ID = "MEETING_ID";
	public final static String SERVER_ID = "SERVER_ID";
	public final static String CREATE_BY = "CREATE_BY";
	public final static String CHANGE_COUNT = "CHANGE_COUNT";

	@Override
	public void initItems() {
		// Must run first so that CREATE_DATE, which OwlpadDBRecord registers as an automatic
		// field, is part of every annotation row.
		super.initItems();
		
		addItem(ANNOTATION_ID, Types.VARCHAR);
		addItem(PAGE_NO, Types.INTEGER);
		// PRIVATE is an INTEGER column even though setPrivate and isPrivate pass a boolean through
		// setField and getBoolean.
		addItem(PRIVATE, Types.INTEGER);
		addItem(AUTHOR_ID, Types.INTEGER);
		addItem(AUTHOR_NAME, Types.VARCHAR);
		addItem(DOCUMENT_ID, Types.VARCHAR);// identifies the annotations in each document		
		addItem(MEETING_ID, Types.VARCHAR);
		addItem(SERVER_ID, Types.VARCHAR);
		addItem(CREATE_BY, Types.INTEGER);
		addItem(CHANGE_COUNT, Types.INTEGER);
		
		// Composite key: the same ANNOTATION_ID can occur once for each server and creating user
		// pair.
		addPKFields(ANNOTATION_ID, SERVER_ID, CREATE_BY);
		
		// A new row starts with CHANGE_COUNT 0 unless setChangeCount is called.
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
		// Never returns null: a null or empty SERVER_ID yields "", so callers can compare the
		// result without a null check.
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
		// A missing CHANGE_COUNT reads as 0, matching the default from initItems, where a plain
		// unboxing would throw NullPointerException.
		Integer i = getInteger(CHANGE_COUNT);
		return i == null ? 0 : i.intValue();
	}
	
	
	@Override
	public void insert(Connection conn) {
		// Runs before super.insert, so CREATE_BY and SERVER_ID always hold the current login
		// user's values on insert. Any owner set earlier through setUserId or setServerId is
		// overwritten.
		LoginUser appUser = AnywherePadEngine.getLoginUser();
		setField(CREATE_BY, appUser.getUserId());
		setField(SERVER_ID, appUser.getServerId());
		super.insert(conn);
	}

}
