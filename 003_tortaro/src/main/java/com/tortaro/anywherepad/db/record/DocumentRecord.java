/*
 * Maps a row of DOCUMENT describing a locally held file: its identity, title, file metadata,
 * version and annotation-tracking columns, plus the server it came from. initItems registers
 * CREATE_DATE through the parent and then the document columns, keyed by DOCUMENT_ID, SERVER_ID
 * and CREATE_BY. The two static helpers each build a throwaway record, fill in that three-part key
 * and read the row. isDownloadedFromDMS takes the key from its arguments, while getSyncDate takes
 * the server and user from the AnywherePadAppUser singleton.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;
import com.tortaro.anywherepad.user.AnywherePadAppUser;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

/**
 * a record object (row) of local DB table document.
 * 
 *
 */
public class DocumentRecord extends OwlpadDBRecord {

	public final static String TABLE_NAME = "DOCUMENT";
	public final static String DOCUMENT_ID = "DOCUMENT_ID";
	public final static String SERVER_ID = "SERVER_ID";
	public final static String CREATE_BY = "CREATE_BY";
	public final static String OBJ_ID = "OBJ_ID";	
	public final static String TITLE = "TITLE";
	public final static String FILE_NAME = "FILE_NAME";
	public final static String FILE_TYPE = "FILE_TYPE";
	public final static String FILE_SIZE = "FILE_SIZE";
	public final static String CONVERTED_FILE_SIZE = "CONVERTED_FILE_SIZE";
	public final static String FILE_DESC = "FILE_DESC";
	public final static String FILE_VERSION = "FILE_VERSION";
	public final static String ANNOTATION_VERSION = "ANNOTATION_VERSION";
	public final static String LAST_ANNOTATED_DATE = "LAST_ANNOTATED_DATE";
	public final static String LAST_ANNOTATED_BY = "LAST_ANNOTATED_BY";
	public final static String UPLOAD_DATE = "UPLOAD_DATE";
	public final static String UPLOAD_BY = "UPLOAD_BY";
	public final static String LAST_REFRESH_DATE = "LAST_REFRESH_DATE";
	public final static String BEING_EDITED_BY = "BEING_EDITED_BY";
	public final static String MIGRATED_TO_DMS = "MIGRATED_TO_DMS";
	public final static String SERVER_NAME = "SERVER_NAME";
	public final static String SERVER_URL = "SERVER_URL";
	public final static String UNREAD = "UNREAD";
	public final static String FILE_KEY = "FILE_KEY";
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	@Override
	public void initItems() {
		// Runs first so CREATE_DATE from OwlpadDBRecord is part of the document row.
		super.initItems();
		
		addItem(DOCUMENT_ID, Types.VARCHAR);
		addItem(SERVER_ID, Types.VARCHAR);
		addItem(CREATE_BY, Types.INTEGER);
		addItem(OBJ_ID, Types.INTEGER);
		addItem(TITLE, Types.VARCHAR);
		addItem(FILE_NAME, Types.VARCHAR);
		addItem(FILE_TYPE, Types.VARCHAR);
		addItem(FILE_SIZE, Types.INTEGER);
		addItem(FILE_DESC, Types.VARCHAR);
		addItem(FILE_VERSION, Types.VARCHAR);
		addItem(ANNOTATION_VERSION, Types.VARCHAR);
		addItem(LAST_ANNOTATED_DATE, Types.TIMESTAMP);
		addItem(LAST_ANNOTATED_BY, Types.VARCHAR);
		addItem(UPLOAD_DATE, Types.TIMESTAMP);		
		addItem(UPLOAD_BY, Types.VARCHAR);
		addItem(LAST_REFRESH_DATE, Types.TIMESTAMP);
		addItem(BEING_EDITED_BY, Types.VARCHAR);
		addItem(MIGRATED_TO_DMS, Types.VARCHAR);
		addItem(SERVER_NAME, Types.VARCHAR);
		addItem(SERVER_URL, Types.VARCHAR);
		addItem(CONVERTED_FILE_SIZE, Types.INTEGER);
		addItem(UNREAD, Types.INTEGER); 
		addItem(FILE_KEY, Types.VARCHAR);
		
		// Three-part key: the same DOCUMENT_ID is stored separately for each server and creating
		// user.
		addPKFields(DOCUMENT_ID, SERVER_ID, CREATE_BY);
	}
	
	/**
	 * Returns true only when a row with this key exists and its LAST_REFRESH_DATE is non-null. A
	 * missing row gives false, and so does an existing row whose LAST_REFRESH_DATE is null.
	 */
	public static boolean isDownloadedFromDMS(Connection conn, String documentId, String serverId, long createBy){
		DocumentRecord docRec = new DocumentRecord();
		docRec.setField(DOCUMENT_ID, documentId);
		docRec.setField(SERVER_ID, serverId);
		docRec.setField(CREATE_BY, createBy);
		
		// exists is checked first, so retrieve runs only for a key that is present.
		if ( docRec.exists( conn)){
			docRec.retrieve(conn);
			if ( docRec.getTimestamp( LAST_REFRESH_DATE) != null )
				return true;
			else
				return false;
		}
		else
			return false;
	}
	
	/**
	 * retrieves last refresh date as string
	 * @param conn
	 * @param documentId
	 * @return
	 * @throws SQLException
	 */
	public static String getSyncDate(Connection conn, String documentId) 
	throws SQLException{
		DocumentRecord docRec = new DocumentRecord();
		AnywherePadAppUser appUser = AnywherePadAppUser.getInstance();
		
		docRec.setField(DOCUMENT_ID, documentId);
		docRec.setField(SERVER_ID, appUser.getServerId());
		docRec.setField(CREATE_BY, appUser.getUserId());
		// Narrows the retrieve to LAST_REFRESH_DATE, the one column this method returns.
		docRec.setRetrieveFields( LAST_REFRESH_DATE);
		// Unlike isDownloadedFromDMS, there is no exists check here, so the outcome for an absent
		// row depends on retrieve.
		docRec.retrieve(conn);
		
		// The TIMESTAMP column is returned through getString, as text rather than as a Timestamp.
		return docRec.getString( LAST_REFRESH_DATE);
	}
}
