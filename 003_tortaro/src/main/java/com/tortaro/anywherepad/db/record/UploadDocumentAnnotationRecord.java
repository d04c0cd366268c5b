/*
 * Maps one annotation row of a document. The four-column key joins annotation id, document id,
 * server id and creator. Insert fills the last two from the current app user, so callers set only
 * the first two and the data columns.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;
import com.tortaro.anywherepad.user.AnywherePadAppUser;

import java.sql.Connection;
import java.sql.Types;

/**
 * Database record for the upload document annotation table.
 * The table contains the annotation entries of a particular document.
 */
public class UploadDocumentAnnotationRecord extends OwlpadDBRecord {

	public static final String TABLE_NAME = "UPLOAD_DOCUMENT_ANNOTATION";

	public static final String DOCUMENT_ID = "DOCUMENT_ID";
	public static final String ANNOTATION_ID = "ANNOTATION_ID";
	public static final String ANNOTATION_TYPE = "ANNOTATION_TYPE";
	public static final String LAST_ACTION = "LAST_ACTION";
	public static final String PAGE_NO = "PAGE_NO";
	public static final String CHANGE_COUNT = "CHANGE_COUNT";
	public static final String CREATE_BY = "CREATE_BY";
	public static final String AUTHOR_ID = "AUTHOR_ID";
	public static final String AUTHOR_NAME = "AUTHOR_NAME";
	public static final String VERSION = "VERSION";
	public static final String SERVER_ID = "SERVER_ID";
	public static final String MEETING_ID = "MEETING_ID";

	@Override
	public String getTableName() {

		return TABLE_NAME;
	}

	@Override
	public void initItems() {
		// Calls the base setup first, unlike the other record classes here, so whatever the base
		// registers is kept alongside these columns.
		super.initItems();

		addItem(ANNOTATION_ID, Types.VARCHAR);
		addItem(DOCUMENT_ID, Types.VARCHAR);
		addItem(SERVER_ID, Types.VARCHAR);
		addItem(CREATE_BY, Types.INTEGER);

		addItem(ANNOTATION_TYPE, Types.VARCHAR);
		addItem(LAST_ACTION, Types.VARCHAR);
		addItem(PAGE_NO, Types.INTEGER);
		addItem(CHANGE_COUNT, Types.INTEGER);

		addItem(AUTHOR_ID, Types.INTEGER);
		addItem(AUTHOR_NAME, Types.VARCHAR);
		addItem(VERSION, Types.INTEGER);
		addItem(MEETING_ID, Types.VARCHAR);

		// A row is unique only per annotation, document, server and creator, so the same
		// annotation id can exist once for each user and server pair.
		addPKFields(ANNOTATION_ID, DOCUMENT_ID, SERVER_ID, CREATE_BY);
	}

	@Override
	public void insert(Connection aConnection) {
		AnywherePadAppUser appUser = AnywherePadAppUser.getInstance();
		// Overwrites any CREATE_BY and SERVER_ID the caller set, so every inserted row carries the
		// identity from the shared app user instance at the moment of insert.
		setField(CREATE_BY, appUser.getUserId());
		setField(SERVER_ID, appUser.getServerId());
		super.insert(aConnection);
	}
}
