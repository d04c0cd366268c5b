/*
 * Pushes locally queued annotation changes to the DMS server. Queue rows in
 * UPLOAD_DOCUMENT_ANNOTATION name the documents with pending changes. For each document,
 * AnnotationXMLGenerator builds an XML payload, which is posted to the upload servlet, and the
 * document's queue rows are deleted once the response is accepted. Those deletions last only once
 * the connection is committed.
 */
package com.tortaro.owlpad.dms.annot.sync;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.record.UploadDocumentAnnotationRecord;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.owlpad.dms.annot.xml.generator.AnnotationXMLGenerator;
import com.tortaro.sqlite.AzSQLiteParam;
import com.tortaro.sqlite.AzSQLiteQuery;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class AnnotationUploader {

	private final static Log logger = LogFactory.getLog( AnnotationsSynchronizer.class );

	private AnnotationUploader() {
	}

	/**
	 * Parameter 1 is the server id and parameter 2 the user id; DISTINCT collapses a document's
	 * many queued rows into one id.
	 */
	private static final String SQL_GET_TO_BE_UPLOADED_ANNOTATIONS =
		new StringBuilder()
			.append( "select distinct A.DOCUMENT_ID " )
			.append( "from UPLOAD_DOCUMENT_ANNOTATION A " )
			.append( "where A.SERVER_ID = ? " )
			.append( "and A.CREATE_BY = ? " ).toString();

	/**
	 * Standalone run that sets the DMS URL, logs in, creates the app user and probes the
	 * connection with a trivial query. It then uploads each queued document and commits only after
	 * all of them have gone through without an exception.
	 */
	public static void main( String[] args ) throws Exception {
		AnywherePadEngine.setDmsUrl( "http://localhost:8081/DMS" );
		ErrorBean eb = new ErrorBean();
		LoginUtils.verifyLogin( "tester@mail.example",
		                        "PASSWORD", false, eb );

		AnywherePadAppUser.createOwlPadAppUser( "test",
		                                        1120L,
		                                        "83DB8471-11DD-4503-8F74-B4BD772FC185",
		                                        true,
		                                        "" );

		Connection conn = ConnectionManager.getConnection();
		try {
			PreparedStatement st = conn.prepareStatement( "select 1" );

			try {
				ResultSet rs = st.executeQuery();
				if ( rs.next() ) {
					System.out.println( "TEST" );
				} else {
					System.out.println( "NOTEST" );
				}

			} finally {
				st.close();
			}

			List<String> docIds = getDocumentIdsForUpload( conn );

			System.out.println( docIds );

			for ( String docId : docIds ) {
				uploadAnnotations( AnywherePadEngine.getDmsURL(), docId, conn );
			}
			conn.commit();
		} finally {
			conn.close();
		}
	}

	/**
	 * Gets the connection from ConnectionManager and releases it through closeConnection(). Any
	 * exception, including one from getting the connection, is logged and swallowed, so a periodic
	 * caller keeps running.
	 */
	public static void upload() {
		try {
			Connection conn = ConnectionManager.getConnection();
			try {
				upload( conn );
			} finally {
				ConnectionManager.closeConnection();
			}

		} catch ( Exception e ) {
			logger.info( "Error during annotation synchronization", e );
		}

	}

	/**
	 * Commits after each document, so documents already sent keep their queue rows deleted if a
	 * later one throws. The rollback undoes only the document in progress, and the rest wait for
	 * the next call. A false result from uploadAnnotations does not stop the loop.
	 */
	public static void upload( Connection conn ) {
		try {
			List<String> docIds = getDocumentIdsForUpload( conn );

			if ( !docIds.isEmpty() ) {
				logger.info( "List of documents for syncing: " + docIds );
			}

			for ( String docId : docIds ) {
				uploadAnnotations( AnywherePadEngine.getDmsURL(),
				                   docId, conn );
				conn.commit();
			}
		} catch ( Exception e ) {
			logger
				.info( "Error during annotation synchronization", e );

			try {
				conn.rollback();
			} catch ( SQLException e1 ) {
				logger
					.info( "Error during annotation synchronization", e1 );
			}

		}
	}

	/**
	 * Binds the current app user's server id and user id, then collects the distinct document ids;
	 * the list is empty when nothing is queued.
	 */
	private static List<String> getDocumentIdsForUpload( Connection conn )
		throws SQLException, IOException {

		List<String> docIds = new ArrayList<String>();

		AzSQLiteQuery query = new AzSQLiteQuery( conn );

		try {

			query.setSQL( SQL_GET_TO_BE_UPLOADED_ANNOTATIONS );

			ArrayList<AzSQLiteParam> l = new ArrayList<AzSQLiteParam>();
			AnywherePadAppUser user = AnywherePadAppUser.getInstance();
			l.add( new AzSQLiteParam( 1, user.getServerId(),
			                          Types.VARCHAR ) );

			l.add( new AzSQLiteParam( 2, Long.valueOf( user.getUserId() ),
			                          Types.INTEGER ) );

			query.setParam( l );
			ResultSet rs = query.executeQuery();

			try {
				while ( rs.next() ) {
					docIds.add( rs.getString( "DOCUMENT_ID" ) );
				}
			} finally {
				rs.close();
			}

		} finally {
			query.close();
		}

		return docIds;
	}

	/**
	 * A null or empty payload returns false without contacting the server and leaves the queue
	 * rows in place.
	 */
	private static boolean uploadAnnotations( String servletUrl,
	                                          String documentId, Connection conn )
		throws Exception {

		String xmlString = AnnotationXMLGenerator
			.generateDMSAnnotationXML( conn, documentId );

		logger.info( "Uploading annotations for document: " + documentId );

		if ( StringUtils.isEmpty( xmlString ) ) {

			logger.info( "No annotations to upload: " + documentId );
			return false;

		}

		logger.debug( "\n\nXML String Generated:\n" + xmlString
			+ "\n\n" );

		// The XML is posted to this servlet under the base DMS URL, with the internal user id sent
		// as USER_ID.
		String url = servletUrl + "/jsp/dm/servlet/annotUpload";

		String output = DMSUtils.sendStringToURL(
			url,
			Collections.singletonMap( "USER_ID",
			                          AnywherePadEngine.getDmsInternalUserId() ),
			xmlString );

		// Responses are matched by substring. A response containing CODE="17003" deletes the queue
		// rows as success does, yet still logs an error and returns false. Any other response
		// keeps the rows, so the document is retried on a later pass.
		if ( output.indexOf( "SUCCESS" ) != -1 ) {

			logger.info( "Success in synching annotations for document: "
				+ documentId );

			deleteUploadRecords( conn, documentId );

			return true;
		} else if ( output.indexOf( "CODE=\"17003\"" ) != -1 ) {
			deleteUploadRecords( conn, documentId );
		}

		logger
			.error( "Error in uploading annotations for document: "
				+ documentId + ", cause:" + output );

		return false;

	}

	/**
	 * Deletes every queue row for this document, server and internal user id without committing;
	 * the caller's commit or rollback decides whether the deletion sticks.
	 */
	private static void deleteUploadRecords( Connection conn,
	                                         String documentId ) {
		// delete upload records
		UploadDocumentAnnotationRecord rec = new UploadDocumentAnnotationRecord();

		rec.setField( "DOCUMENT_ID", documentId );
		String serverId = AnywherePadEngine.getLoginUser()
			.getServerId();
		long createBy = Long.valueOf( AnywherePadEngine
			.getDmsInternalUserId() ).longValue();

		rec.setField( "SERVER_ID", serverId );
		rec.setField( "CREATE_BY", createBy );
		rec.deleteByFields( conn, "DOCUMENT_ID", "SERVER_ID",
		                    "CREATE_BY" );
	}

}
