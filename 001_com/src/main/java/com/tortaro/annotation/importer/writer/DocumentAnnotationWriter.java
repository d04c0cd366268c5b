/*
 * Saves a whole document: it refreshes the sync date on the document row, then hands each page to
 * PageAnnotationWriter and reports whether any page returned true.
 */
package com.tortaro.annotation.importer.writer;

import com.tortaro.annotation.Document2;
import com.tortaro.annotation.Page;
import com.tortaro.anywherepad.context.AppContext;

import java.sql.Connection;
import java.sql.Timestamp;

public final class DocumentAnnotationWriter {
	
	private DocumentAnnotationWriter(){}
	
	public static final boolean saveAnnotations(Connection conn, Document2 document){
		if(document == null)
			return false;
		String documentId = document.getDocumentId();
		updateDocumentRecord(conn, documentId, document.getSyncDate());
		boolean hasChanges = false;
		for(Page page : document.getPages()){
			// Every page is saved; a true result never stops the loop.
			if(new PageAnnotationWriter(page, documentId).save(conn))
				hasChanges = true;
		}
		return hasChanges;
	}
	
	private static void updateDocumentRecord(Connection conn, String documentId, Timestamp syncDate){
		com.tortaro.anywherepad.dao.tables.Document2 documentRow = new com.tortaro.anywherepad.dao.tables.Document2();
		documentRow.setValue("DOCUMENT_ID", documentId);
		documentRow.setValue("CREATE_BY", AppContext.getUserIdValue());
		documentRow.setValue("SERVER_ID", AppContext.getLoginUser().getServerId());
		documentRow.setValue("LAST_REFRESH_DATE", syncDate);
		// Only LAST_REFRESH_DATE is updated; the other values identify the row, and the date is
		// refreshed even when no page reports changes.
		documentRow.setUpdateFields("LAST_REFRESH_DATE");
		documentRow.update(conn);
	}
	
}
