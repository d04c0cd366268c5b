/*
 * Handles an incoming finished freehand stroke. It finds the page by document id and page number
 * and builds a FreehandRecord with the event's color, points, size and opacity. It then either
 * stores the record in the database, when the page is not yet numbered, or adds it to the page
 * table's group for groupId and redraws the page. When the stroke lands on the active page, the
 * group's annotation set is handed to the settings before the group gets a new empty record.
 */
package com.tortaro.anywherepad.ui.annotation.handler.stroke;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.annotation2.AnnotationCollection;
import com.tortaro.anywherepad.annotation2.GestureState;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.database.SqlAction;
import com.tortaro.anywherepad.freehand.FreehandRecord;
import com.tortaro.anywherepad.freehand.FreehandTable;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.highlight.HighlightController;
import com.tortaro.anywherepad.ui.annotation.menu.HighlightColor;
import com.tortaro.pad.page.index.Page;

import java.time.LocalDateTime;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FreehandStrokeInserter extends AnnotationHandler {
	private static final Logger log = LoggerFactory.getLogger(FreehandStrokeInserter.class);
	
	public FreehandStrokeInserter(HighlightController host) {
		super(host);
	}

	@Override
	public void setMediaInfo(ServerConnection connection, String id, ArrayList<String> points, int colorId,
			int colorStandard, int pageNumber, String userName, Long userId, String viaType,
			String viaValue, final String documentId, LocalDateTime strokeDate, Float size, Float opacity, String groupId) {
		// The page found here is used without a null check.
		Page page = getSession().findPageInfo(documentId, pageNumber);
		// A negative page number means the page is not committed yet, so the stroke is only
		// persisted.
		boolean pendingCommit = page.getPageNumber() < 0;
		int pageIndex = page.getPageIndex();
		
		FreehandRecord record = createAnnotation(false, pageNumber);
		record.setName(id);
		record.setAuthorId(userId);
		// Replaces the settings color set by createAnnotation with the color looked up from
		// colorId.
		record.setColor(HighlightColor.findColorById(colorId));
		record.setErase(false);
		record.setPoints(points);
		record.setMode(GestureState.STATE_END);
		record.setMeetingId(getSession().getMeetingId());
		record.setDocumentId(documentId);
		record.setTitle(userName);
		record.setCreateDate(strokeDate);
		record.setSize(size);
		record.setOpacity(opacity);
		
		if (pendingCommit) {
			// An insert failure is logged with the stroke id, and nothing is drawn.
			Database.execute((SqlAction) record::insertDetails,
					e -> log.error("Failed to insert freehandstroke {}.", id, e));
			return;
		}
		
		FreehandTable freehandTable = getPage(pageIndex);
		// Without a page table the stroke is not shown, and only a warning is logged.
		if (freehandTable == null) {
			log.warn("Failed to add freehandstroke {} to screen because page {} does not exist", id, pageIndex);
			return;
		}
		
		// The group is keyed by shared visibility, author -1 and groupId, so strokes with the same
		// groupId share one group whatever their sender.
		AnnotationCollection collection = freehandTable.getOrCreateGroup(AnnotationVisibility.SHARED, -1l, groupId);
		
		freehandTable.addRecord(record);
		log.info("New stroke for freehand annotation {} in document {} at page {} successfully saved in the DB.", id, documentId, pageIndex);
		collection.setMode(GestureState.STATE_END);

		// Only for the active page does the settings object receive the group's current annotation
		// set.
		if (getSession().getActivePage() == pageIndex) {
			getSession().setAnnotationSet(collection.getAnnotationSet());
		}
		// Replaces the group's working record with a new empty FreehandRecord after the hand-over
		// above.
		collection.setAnnotationSet(new FreehandRecord());
		// The page counter is raised only when the settings allow opening the document.
		if (getHost().getSettings().canOpenDocument()) {
			freehandTable.incrementCounter();
		}
		refreshPage(pageIndex);
	}

}
