/*
 * Imports a document's annotations by handing it to DocumentAnnotationWriter and, when that
 * reports changes and a previous user id was supplied, flags the document unread; it also forwards
 * single-user annotation fetches to MeetingDataFetcher.
 */
package com.tortaro.annotation.importer;

import com.tortaro.annotation.Document2;
import com.tortaro.annotation.importer.writer.DocumentAnnotationWriter;
import com.tortaro.sync.fetch.MeetingDataFetcher;
import com.tortaro.widgets.unread.UnreadDocumentQueries;

import java.sql.Connection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Imports and retrieves file annotations.
 */
public class AnnotationImporter{
	
	private static final Logger logger = LoggerFactory.getLogger(AnnotationImporter.class);

	/**
	 * private constructor
	 */
	private AnnotationImporter(){}	
	
	/**
	 * Passing null means the annotations are still saved, but this always returns false and never
	 * marks the document unread.
	 */
	public static boolean importAnnotation(Connection connection, Document2 document){
		return importAnnotation(connection, document, null);
	}
	
	public static boolean importAnnotation(Connection connection, Document2 document, String prevUserId){
		logger.info("Importing file annotation: " + document.getDocumentId());
		String documentId = document.getDocumentId();
		// The writer always runs first; only a non-null prevUserId lets its true result mark the
		// document unread.
		if(DocumentAnnotationWriter.saveAnnotations(connection, document) && prevUserId != null){
			UnreadDocumentQueries.setUnread(connection, documentId, true);
			return true;
		}
		return false;
	}
	
	public static Document2 fetchAnnotation(String meetingId, String documentId, String userId){
		logger.info("Retrieving file annotation for " + meetingId + " from " + userId + " for " + documentId);
		return MeetingDataFetcher.fetchAnnotation(meetingId, documentId, userId);
	}
	
}
