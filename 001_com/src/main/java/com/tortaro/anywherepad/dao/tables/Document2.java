/*
 * Maps the per-user DOCUMENT table, keyed by document id, server id and creating user id, on top
 * of the automatic ROWID and CREATE_DATE fields. populateFromDocument fills a record from a
 * FileSystemObject, its named properties and the user's preferences, and takes the key's server
 * and user from the login user. The static helpers look up a row by key and read its
 * LAST_REFRESH_DATE, either as a flag or as a Date. toQueryString renders the key as a name=value
 * string built from the current login rather than from the stored columns.
 */
package com.tortaro.anywherepad.dao.tables;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.doclib.FileSystemObject;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;
import com.tortaro.pad.prefs.UserPrefs;

import java.sql.Connection;
import java.sql.Types;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class Document2 extends AutoFieldEntity {
	public static final String	TABLE_NAME						= "DOCUMENT";

	public static final String DOCUMENT_ID_COLUMN				= "DOCUMENT_ID";
	public static final String SERVER_ID_COLUMN					= "SERVER_ID";
	public static final String CREATE_BY_COLUMN					= "CREATE_BY";
	public static final String OBJ_ID_COLUMN					= "OBJ_ID";
	public static final String TITLE_COLUMN						= "TITLE";
	public static final String FILE_NAME_COLUMN					= "FILE_NAME";
	public static final String FILE_TYPE_COLUMN					= "FILE_TYPE";
	public static final String FILE_SIZE_COLUMN					= "FILE_SIZE";
	public static final String CONVERTED_FILE_SIZE_COLUMN		= "CONVERTED_FILE_SIZE";
	public static final String FILE_DESC_COLUMN					= "FILE_DESC";
	public static final String FILE_VERSION_COLUMN				= "FILE_VERSION";
	public static final String ANNOTATION_VERSION_COLUMN		= "ANNOTATION_VERSION";
	public static final String LAST_ANNOTATED_DATE_COLUMN		= "LAST_ANNOTATED_DATE";
	public static final String LAST_ANNOTATED_BY_COLUMN			= "LAST_ANNOTATED_BY";
	public static final String UPLOAD_DATE_COLUMN				= "UPLOAD_DATE";
	public static final String UPLOAD_BY_COLUMN					= "UPLOAD_BY";
	public static final String LAST_REFRESH_DATE_COLUMN			= "LAST_REFRESH_DATE";
	public static final String BEING_EDITED_BY_COLUMN			= "BEING_EDITED_BY";
	public static final String MIGRATED_TO_DMS_COLUMN			= "MIGRATED_TO_DMS";
	public static final String SERVER_NAME_COLUMN				= "SERVER_NAME";
	public static final String SERVER_URL_COLUMN				= "SERVER_URL";
	public static final String UNREAD_COLUMN					= "UNREAD";
	public static final String FILE_KEY_COLUMN					= "FILE_KEY";
	public static final String RETENTION_POLICY_COLUMN			= "RETENTION_POLICY";
	public static final String RETENTION_END_DT_COLUMN			= "RETENTION_END_DT";
	public static final String PERM_TYPE_COLUMN					= "PERM_TYPE";

	/**
	 * Fills the whole key: the id given, plus server and user id from AppContext's login user, so
	 * it needs a logged-in context.
	 */
	public Document2(String id) {
		setValue(DOCUMENT_ID_COLUMN, id);
		setValue(SERVER_ID_COLUMN, AppContext.getLoginUser().getServerId());
		setValue(CREATE_BY_COLUMN, AppContext.getLoginUser().getUserId());
	}

	/**
	 * Leaves every column unset; callers fill the key themselves, as the static helpers do.
	 */
	public Document2() {}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public void defineFields() {
		// super.defineFields registers ROWID and CREATE_DATE as automatic fields before the
		// table's own columns are declared.
		super.defineFields();
		setFieldType(DOCUMENT_ID_COLUMN, Types.VARCHAR);
		setFieldType(SERVER_ID_COLUMN, Types.VARCHAR);
		// CREATE_BY is typed INTEGER here, unlike the text CREATE_BY in DocReadStatus, and the
		// helpers below pass a numeric user id.
		setFieldType(CREATE_BY_COLUMN, Types.INTEGER);
		setFieldType(OBJ_ID_COLUMN, Types.INTEGER);
		setFieldType(TITLE_COLUMN, Types.VARCHAR);
		setFieldType(FILE_NAME_COLUMN, Types.VARCHAR);
		setFieldType(FILE_TYPE_COLUMN, Types.VARCHAR);
		setFieldType(FILE_SIZE_COLUMN, Types.INTEGER);
		setFieldType(FILE_DESC_COLUMN, Types.VARCHAR);
		setFieldType(FILE_VERSION_COLUMN, Types.VARCHAR);
		setFieldType(ANNOTATION_VERSION_COLUMN, Types.VARCHAR);
		setFieldType(LAST_ANNOTATED_DATE_COLUMN, Types.TIMESTAMP);
		setFieldType(LAST_ANNOTATED_BY_COLUMN, Types.VARCHAR);
		setFieldType(UPLOAD_DATE_COLUMN, Types.TIMESTAMP);
		setFieldType(UPLOAD_BY_COLUMN, Types.VARCHAR);
		setFieldType(LAST_REFRESH_DATE_COLUMN, Types.TIMESTAMP);
		setFieldType(BEING_EDITED_BY_COLUMN, Types.VARCHAR);
		setFieldType(MIGRATED_TO_DMS_COLUMN, Types.VARCHAR);
		setFieldType(SERVER_NAME_COLUMN, Types.VARCHAR);
		setFieldType(SERVER_URL_COLUMN, Types.VARCHAR);
		setFieldType(CONVERTED_FILE_SIZE_COLUMN, Types.INTEGER);
		setFieldType(UNREAD_COLUMN, Types.INTEGER);
		setFieldType(FILE_KEY_COLUMN, Types.VARCHAR);
		setFieldType(RETENTION_POLICY_COLUMN, Types.VARCHAR);
		setFieldType(RETENTION_END_DT_COLUMN, Types.VARCHAR);
		setFieldType(PERM_TYPE_COLUMN, Types.VARCHAR);
		addPKFields(DOCUMENT_ID_COLUMN, SERVER_ID_COLUMN, CREATE_BY_COLUMN);
	}

	/**
	 * Probes with exists, then loads the full row by key. Returns true only when the row is there
	 * and its LAST_REFRESH_DATE is non-null, and false when the row is missing.
	 */
	public static boolean isRefreshed(Connection con, String docId, String serverId, long userId) {
		Document2 myDoc = new Document2();
		myDoc.setValue(DOCUMENT_ID_COLUMN, docId);
		myDoc.setValue(SERVER_ID_COLUMN, serverId);
		myDoc.setValue(CREATE_BY_COLUMN, userId);
		if (myDoc.exists(con)) {
			myDoc.retrieveByPk(con);
			return myDoc.getTimestamp(LAST_REFRESH_DATE_COLUMN) != null;
		} else {
			return false;
		}
	}
	public static Date getLastRefreshDate(Connection con, String docId) {
		Document2 myDoc = new Document2();
		// Unlike isRefreshed, the server and user come from the current SessionInfo, not from
		// parameters.
		SessionInfo myLogin = SessionInfo.getCurrent();
		myDoc.setValue(DOCUMENT_ID_COLUMN, docId);
		myDoc.setValue(SERVER_ID_COLUMN, myLogin.getServerId());
		myDoc.setValue(CREATE_BY_COLUMN, myLogin.getUserId());
		// Only LAST_REFRESH_DATE is read back, so the other columns of myDoc stay as they were set
		// above.
		myDoc.setRetrieveFields(LAST_REFRESH_DATE_COLUMN); 
		if (myDoc.exists(con)) {
			myDoc.retrieveByPk(con);
			// Returns null both when the row is missing and when its LAST_REFRESH_DATE column is
			// null.
			return (Date) myDoc.getValue(LAST_REFRESH_DATE_COLUMN);
		} else {
			return null;
		}
	}
	
	// Converts the fileobject information into the document information
	public Document2 populateFromDocument(String docId, FileSystemObject fso, UserPrefs userPreferences) {
		setValue(DOCUMENT_ID_COLUMN, docId);
		setValue(SERVER_ID_COLUMN, AppContext.getLoginUser().getServerId());
		setValue(CREATE_BY_COLUMN, AppContext.getUserIdValue());
		setValue(OBJ_ID_COLUMN, fso.getObjectId());
		setValue(TITLE_COLUMN, fso.getName());
		setValue(FILE_NAME_COLUMN, fso.getFileName());
		setValue(FILE_TYPE_COLUMN, fso.getTypeCode());
		setValue(FILE_SIZE_COLUMN, Document2.getFileSize(fso));
		setValue(FILE_DESC_COLUMN, fso.getPath());
		setValue(FILE_VERSION_COLUMN, fso.getVersion());
		setValue(ANNOTATION_VERSION_COLUMN, fso.readProperty("ANNOT_VERSION"));
		// LAST_MOD_DT and UPLOAD_DT are read as epoch-millisecond text and converted by toDate
		// before they are stored in TIMESTAMP columns.
		setValue(LAST_ANNOTATED_DATE_COLUMN, toDate(fso.readProperty("LAST_MOD_DT")));
		setValue(LAST_ANNOTATED_BY_COLUMN, fso.readProperty("LAST_MOD_BY_USER"));
		setValue(UPLOAD_DATE_COLUMN, toDate(fso.readProperty("UPLOAD_DT")));
		setValue(UPLOAD_BY_COLUMN, fso.readProperty("UPLOAD_BY"));
		setValue(BEING_EDITED_BY_COLUMN, fso.readProperty("BEING_EDITED_BY"));
		// The migration flag is stored as the char 'Y' in a VARCHAR column.
		setValue(MIGRATED_TO_DMS_COLUMN, 'Y');
		setValue(SERVER_NAME_COLUMN, userPreferences.getServerName());
		setValue(SERVER_URL_COLUMN, userPreferences.getServerUrl());
		// A freshly populated record starts with UNREAD at 0 and LAST_REFRESH_DATE at epoch
		// millisecond 0, which is a non-null value.
		setValue(UNREAD_COLUMN, 0);
		setValue(LAST_REFRESH_DATE_COLUMN, new Date(0));
		setValue(FILE_KEY_COLUMN, fso.readProperty("DOC_ENCRYPTION_KEY"));
		setValue(RETENTION_POLICY_COLUMN, fso.readProperty("RETENTION_POLICY"));
		setValue(RETENTION_END_DT_COLUMN, fso.readProperty("RETENTION_END_DT"));
		setValue(PERM_TYPE_COLUMN, fso.readProperty("PERM_TYPE"));
		// Returns this so the call can be chained, for example into a save.
		return this;
	}
	
	public void setLastRefreshDate(Date date) {		 
		setValue(LAST_REFRESH_DATE_COLUMN, date);
	}
	
	// Parses epoch milliseconds; empty input gives null
	private Date toDate(String str) {
		if (StringUtils.isEmpty(str)) {
			return null;
		} else {
			// Long.valueOf throws NumberFormatException for non-numeric text; "1500" gives a Date
			// 1.5 seconds after the epoch.
			return new Date(Long.valueOf(str));
		}
	}
	
	public static int getFileSize(FileSystemObject fso){
		Integer converted = fso.getConvertedFileSize();		
		// A converted size of null or 0 falls back to the original size: converted 0 with original
		// 2048 gives 2048, while converted 512 gives 512.
		if( converted == null || converted == 0 ){
			return fso.getFileSize();
		}
		return converted;		
	}
	public String toQueryString() {
		// Only DOCUMENT_ID comes from this record; server and user are read again from the login
		// user, giving for example DOCUMENT_ID=d1&SERVER_ID=s1&CREATE_BY=42.
		return new StringBuilder(DOCUMENT_ID_COLUMN).append("=").append(getValue(DOCUMENT_ID_COLUMN)).append("&")
				.append(SERVER_ID_COLUMN).append("=").append(AppContext.getLoginUser().getServerId()).append("&")
				.append(CREATE_BY_COLUMN).append("=").append(AppContext.getUserIdValue())
				.toString();
	}
}
