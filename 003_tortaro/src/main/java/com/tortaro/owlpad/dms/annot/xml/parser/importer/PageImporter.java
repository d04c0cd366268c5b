/*
 * Imports one page's freehand strokes and highlights, tagging each record with the document id and
 * the page number read from the page in the constructor, and reports whether any of them counts as
 * unread.
 */
package com.tortaro.owlpad.dms.annot.xml.parser.importer;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.owlpad.dms.annot.FreeHandStroke;
import com.tortaro.owlpad.dms.annot.Highlight;
import com.tortaro.owlpad.dms.annot.Page;
import com.tortaro.owlpad.dms.annot.xml.parser.importer.annotation.FreehandImporter;
import com.tortaro.owlpad.dms.annot.xml.parser.importer.annotation.HighlightImporter;

import java.sql.Connection;

public class PageImporter {
	private String documentId;
	private int pageNo;
	private Page page;

	public PageImporter(Page page, String documentId) {
		this.documentId = documentId;
		this.page = page;

		this.pageNo = this.page.getPageId();
	}

	public boolean doImport(Connection conn) {
		// Both passes run to completion before the results are combined; applying || directly to
		// the calls would skip the highlights whenever the freehand pass returned true.
		boolean hasUnreadInFreehand = importFreehands(conn);
		boolean hasUnreadInHighlight = importHighlights(conn);

		if (hasUnreadInFreehand || hasUnreadInHighlight) {
			return true;
		}
		return false;
	}

	private boolean importFreehands(Connection conn) {
		boolean hasUnreadInFreehand = false;
		for (FreeHandStroke freeHandStroke : page.getFreeHandStrokes()) {
			new FreehandImporter(freeHandStroke, documentId, pageNo).doImport(conn);

			// Every stroke is imported whatever its creator; the unread flag is raised by a stroke
			// whose creator fails this check against the internal user id, the same id
			// AnnotationImporter stores as the record's user.
			if (freeHandStroke.getCreateBy() != Long.valueOf(AnywherePadEngine.getDmsInternalUserId())) {
				hasUnreadInFreehand = true;
			}
		}
		return hasUnreadInFreehand;
	}

	private boolean importHighlights(Connection conn) {
		boolean hasUnreadInHighlight = false;
		for (Highlight highlight : page.getHighlights()) {
			new HighlightImporter(highlight, documentId, pageNo).doImport(conn);

			if (highlight.getCreateBy() != Long.valueOf(AnywherePadEngine.getDmsInternalUserId())) {
				hasUnreadInHighlight = true;
			}
		}

		return hasUnreadInHighlight;
	}

}
