/*
 * Handles an incoming eraser stroke by building an erase-flagged FreehandRecord from the event
 * data. If the page has no page number yet, the record is only written to the database. Otherwise
 * it is added to the user's shared group on that page, and the page is redrawn.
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

import java.time.LocalDateTime;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EraserStrokeHandler extends AnnotationHandler {
	private static final Logger log = LoggerFactory.getLogger(EraserStrokeHandler.class);
	
	public EraserStrokeHandler(HighlightController host) {
		super(host);
	}
	
	@Override
	public void setRecordingInfo(ServerConnection connection, String id, ArrayList<String> points,
			int pageIndex, int pageNumber, String userName, Long userId, String viaType, String viaValue,
			String realPageNumber, LocalDateTime when) {
		// A negative page number marks the page as not yet committed, and the stroke is then
		// persisted but not drawn.
		boolean pendingCommit = getSession().getPageInfo(pageIndex).getPageNumber() < 0;
		
		// createAnnotation fills in the defaults, and the setters below replace them with the
		// event's author, id and meeting values.
		FreehandRecord record = createAnnotation(false, pageNumber);
		record.setAuthorId(userId);
		record.setTitle(userName);
		record.setName(id);
		record.setErase(true);
		record.setPoints(points);
		record.setMode(GestureState.STATE_NONE);
		record.setMeetingId(getHost().getSettings().getMeetingId());
		record.setDocumentId(realPageNumber);
		record.setCreateDate(when);
		
		if (pendingCommit) {
			// A failed insert is only logged, and the method returns either way.
			Database.execute((SqlAction) record::insertDetails,
					e -> log.error("Failed to insert eraser stroke.", e));
			return;
		}
		
		FreehandTable page = getPage(pageIndex);
		if (page == null) {
			return;
		}
		
		// The group is keyed by shared visibility, the sender's user id and an empty string.
		AnnotationCollection collection = page.getOrCreateGroup(AnnotationVisibility.SHARED, userId, "");
		// The group is flushed before the eraser record is added to the page.
		collection.flush();
		page.addRecord(record);
		collection.setMode(GestureState.STATE_END);

		// In the collaborative case the page is reloaded here and again after this branch.
		// Otherwise the page counter is raised before the single reload.
		if (getHost().getSettings().canOpenDocument()) {
			refreshPage(pageIndex);
		} else {
			page.incrementCounter();
		}
		refreshPage(pageIndex);
	}
	
}
