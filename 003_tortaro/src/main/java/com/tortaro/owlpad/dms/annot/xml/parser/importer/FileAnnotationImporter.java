/*
 * Writes one parsed document's annotations into the database. It first stamps the document's
 * refresh date with the sync date, then hands each page to a PageImporter. It reports whether any
 * page held annotations from someone other than the internal user. A null FileAnnotation returns
 * false and writes nothing.
 */
package com.tortaro.owlpad.dms.annot.xml.parser.importer;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.db.record.DocumentRecord;
import com.tortaro.owlpad.dms.annot.FileAnnotation;
import com.tortaro.owlpad.dms.annot.Page;

import java.sql.Connection;
import java.sql.Timestamp;

public final class FileAnnotationImporter {
	private FileAnnotationImporter() {
	}

	public static final boolean importFileAnnotation(Connection conn, FileAnnotation fileAnnotation) {
		if (fileAnnotation == null) {
			return false;
		}
		String documentId = fileAnnotation.getDocumentId();
		Timestamp syncDate = fileAnnotation.getSyncDate();

		// The refresh date is written before any page is imported, so it changes even when the
		// document has no pages.
		updateSyncDate(conn, documentId, syncDate);

		boolean hasUnreadAnnot = false;
		// There is no early exit: every page must be imported, so a true result only latches the
		// flag.
		for (Page page : fileAnnotation.getPages()) {
			if (new PageImporter(page, documentId).doImport(conn)) {
				hasUnreadAnnot = true; 
			}
		}

		return hasUnreadAnnot;
	}

	private static void updateSyncDate(Connection conn, String documentId, Timestamp syncDate) {
		DocumentRecord rec = new DocumentRecord();
		rec.setField("DOCUMENT_ID", documentId);
		rec.setField("CREATE_BY", AnywherePadEngine.getDmsInternalUserId()); // use the internal user id
		rec.setField("SERVER_ID", AnywherePadEngine.getLoginUser().getServerId());

		rec.setField("LAST_REFRESH_DATE", syncDate);
		rec.setUpdateFields("LAST_REFRESH_DATE");
		rec.update(conn);
	}
}
