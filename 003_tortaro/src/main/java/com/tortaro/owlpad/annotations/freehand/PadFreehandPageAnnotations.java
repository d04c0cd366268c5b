/*
 * Holds one page's freehand strokes backed by the FREEHAND table. Loading replaces the in-memory
 * list with strokes converted from records. A new stroke joins the list at once and is inserted on
 * a background thread, while removal writes a raised change count and then deletes on the calling
 * thread. Clearing the page deletes its rows by document, page and privacy, and clearing
 * annotations also resets the three render buffers.
 */
package com.tortaro.owlpad.annotations.freehand;

import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.dao.OwlpadAnnotationRecord;
import com.tortaro.anywherepad.db.record.FreehandAnnotationRecord;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.owlpad.annotations.PadAnnotation;
import com.tortaro.owlpad.annotations.freehand.data.FreehandAnnotation;
import com.tortaro.owlpad.annotations.freehand.data.FreehandPageAnnotations;
import com.tortaro.owlpad.annotations.utils.PadAnnotationUtils;
import com.tortaro.owlpad.event.undo.UndoTracker;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.PadPageFreehandController;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PadFreehandPageAnnotations extends FreehandPageAnnotations {

	/**
	 * Controller set through setLayer; getUndoTracker dereferences it, so it must be set before
	 * that is called.
	 */
	private PadPageFreehandController layer;
	
	private static final Log logger = LogFactory
			.getLog(PadFreehandPageAnnotations.class);

	public PadFreehandPageAnnotations(ViewerEventManager eventManager,
			String documentId, int documentPageNo, int viewerPageNo, boolean isPrivate) {
		super(eventManager, FreehandAnnotationRecord.class, documentId, documentPageNo, viewerPageNo, isPrivate);
	}

	public void setLayer(PadPageFreehandController layer) {
		this.layer = layer;
	}

	public PadPageFreehandController getLayer() {
		return layer;
	}
	
	@Override
	protected void processAnnotationRecordList(List<OwlpadAnnotationRecord> pageRecs) {
		// Cleared first so a reload replaces the strokes instead of adding to them.
		getAnnotations().clear();
		for (OwlpadAnnotationRecord pageRec : pageRecs) {
			// Every record must be a FreehandAnnotationRecord, or this cast throws
			// ClassCastException.
			FreehandAnnotation annotation = PadAnnotationUtils.convertDBRecordToFreehandAnnotation((FreehandAnnotationRecord) pageRec);
			addAnnotation(annotation);
		}
	}

	public void saveAnnotation(final PadFreehandAnnotation annotation) {
		annotation.setState(0);
		addAnnotation(annotation);
		
		// The stroke is already in the in-memory list before this thread runs, so a failed insert,
		// logged at info level, leaves it displayed but unsaved.
		new Thread("ADD FREEHAND") {
			@Override
			public void run() {
				try {
					Connection conn = ConnectionManager.getConnection();
					try {
						annotation.insert(conn);
						conn.commit();
					} catch (Exception e) {
						logger.info("Error in " + getClass() + ": ", e);
					} finally {
						ConnectionManager.closeConnection();
					}
				} catch (SQLException e) {
					logger.debug("Error in " + getClass() + ": ", e);
				}
			}
		}.start();
	}
	
	public void saveTempStroke() {
		// The inherited tempStroke must be a PadFreehandAnnotation, or the cast throws.
		saveAnnotation((PadFreehandAnnotation) tempStroke);
	}

	public void removeLastAnnotation() {
		FreehandAnnotation annotation = getLastAnnotation();
		if (annotation != null) {
			// An eraser stroke gives back the points it erased before it is removed, so undoing an
			// erase shows the earlier strokes again.
			if (annotation.isErase()) {
				restoreErasedPoints(annotation);
			}
			removeAnnotation(annotation);
		}
	}

	@Override
	protected void deletePageAnnotationsContents(Connection conn, boolean isPrivate) {
		FreehandAnnotationRecord rec = new FreehandAnnotationRecord();
		AnywherePadAppUser user = AnywherePadAppUser.getInstance();
		rec.setServerId(user.getServerId());
		rec.setUserId(user.getUserId());				
		rec.setPageNo(getDocumentPageNo());
		rec.setPrivate(isPrivate);
		rec.setDocumentId(getDocumentId());
		// Only document, page and privacy are named as the match fields for the delete.
		rec.deleteByFields(conn, "DOCUMENT_ID", "PAGE_NO", "PRIVATE");
	}

	@Override
	protected void clearAnnotations() {
		super.clearAnnotations();
		// Buffers are reset after the base clear, so stale rendered images are not reused for the
		// emptied page.
		clearBuffers();
	}

	private UndoTracker getUndoTracker() {
		return layer.getData().getUndoTracker();
	}

	public void clearBuffers() {
		setMainBuffer(null);
		setThumbBuffer(null);
		setPipBuffer(null);
	}

	@Override
	protected String getAnnotationTableName() {
		return "FREEHAND";
	}

	@Override
	protected void removeFromDB(PadAnnotation annotation) {
		// Only PadFreehandAnnotation instances are accepted; other annotation types throw here.
		PadFreehandAnnotation freehandAnnotation = (PadFreehandAnnotation) annotation; 
		try {
			Connection conn = ConnectionManager.getConnection();
			try {
				// The raised change count is written as a new row before the delete, leaving a
				// record of the removal; SQL errors are logged.
				freehandAnnotation.incrementChangeCount();
				freehandAnnotation.update(conn);
				freehandAnnotation.delete(conn); 
				conn.commit();
			} finally {
				ConnectionManager.closeConnection();
			}
		} catch (SQLException e) {
			// Both connection and write failures end here and are logged; the annotation has
			// already been removed by the caller's flow.
			logger.error("Error in " + getClass() + ": ", e);
		}
	}

	@Override
	protected void addToDB(PadAnnotation annotation) {
	}

}
