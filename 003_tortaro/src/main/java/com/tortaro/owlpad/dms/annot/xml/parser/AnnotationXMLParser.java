package com.tortaro.owlpad.dms.annot.xml.parser;

import com.tortaro.owlpad.dms.annot.FileAnnotation;
import com.tortaro.owlpad.dms.annot.xml.parser.importer.FileAnnotationImporter;
import com.tortaro.owlpad.dms.client.utils.DmsClientUtils;
import com.tortaro.owlpad.ui.screen.home.filesys.FileSystemUtils;

import java.sql.Connection;

import org.apache.log4j.Logger;

public class AnnotationXMLParser {

	private static Logger logger = Logger.getLogger(AnnotationXMLParser.class);

	/**
	 * imports xml annotations at the specified url into the database.
	 */
	public static boolean importXMLFromURL(String xmlUrl, String docId, String userId, Connection conn) throws Exception {
		return importXMLFromURL(xmlUrl, docId, userId, conn, null);
	}

	/**
	 * imports xml annotations at the specified url into the database.
	 * 
	 * will consider the last_updated_date if given.
	 * @return true if unread annotations were imported and a last_updated_date was given
	 */
	public static boolean importXMLFromURL(String xmlUrl, String docId, String userId, Connection conn, String lastUpdatedDate) throws Exception {
		FileAnnotation fileAnnotation = DmsClientUtils.getFileAnnotation(xmlUrl, docId, userId, lastUpdatedDate);

		boolean hasNewUnreadAnnotations = FileAnnotationImporter.importFileAnnotation(conn, fileAnnotation);
		if (hasNewUnreadAnnotations && lastUpdatedDate != null) {
			FileSystemUtils.setUnreadMark(conn, docId, true);
			return true;
		}
		return false;
	}
}
