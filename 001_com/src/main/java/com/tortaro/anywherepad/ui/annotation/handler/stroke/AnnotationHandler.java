/*
 * Base for the stroke handlers that react to incoming stroke events for a HighlightController. It
 * builds new FreehandRecord objects prefilled from the controller's settings and the current
 * session. It also gives subclasses shortcuts to the page table at an index, a page reload, and a
 * deselect on the UI thread. Subclasses override single listener callbacks and combine these
 * helpers.
 */
package com.tortaro.anywherepad.ui.annotation.handler.stroke;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.events2.EmptyListener;
import com.tortaro.anywherepad.freehand.FreehandRecord;
import com.tortaro.anywherepad.freehand.FreehandTable;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.ui.highlight.HighlightController;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import org.eclipse.swt.graphics.Color;

public abstract class AnnotationHandler extends EmptyListener {
	
	private HighlightController host;
	
	public AnnotationHandler(HighlightController host) {
		this.host = host;
	}

	/**
	 * Create an instance of freehand stroke record.
	 * @param erase value passed to the record's constructor
	 * @param strokeTypeId page number assigned to the record
	 * @return an instance of freehand stroke record
	 */
	protected FreehandRecord createAnnotation(boolean erase, int strokeTypeId) {
		FreehandRecord record = new FreehandRecord(erase);
		// This author label can be overwritten by a subclass with the sender's user name after
		// creation.
		record.setTitle(getAuthorName());
		record.setColor(getStrokeColor());
		record.setPageNo(strokeTypeId);
		// Every new record starts as shared and stamped with the session's server URL and
		// last-active value.
		record.setColorMode(AnnotationVisibility.SHARED);
		record.setMeetingId(SessionInfo.getCurrent().getServerUrl());
		record.setCreatedAt(SessionInfo.getCurrent().getLastActive());
		
		return record;
	}
	
	private Color getStrokeColor() {
		return getHost().getSettings().getColor();
	}

	private String getAuthorName() {
		// When the settings allow opening the document, the document title is used as the author
		// label instead of the session user name.
		if (isCollaborative()) {
			return getDocumentName();
		} else {
			return SessionInfo.getCurrent().getUserName();
		}
	}

	private boolean isCollaborative() {
		return getHost().getSettings().canOpenDocument();
	}
	
	private String getDocumentName() {
		return getHost().getSettings().getDocumentTitle();
	}

	public HighlightController getHost() {
		return host;
	}

	/**
	 * The cast requires the item at the index to be a FreehandTable, and callers check the result
	 * for null.
	 */
	protected FreehandTable getPage(int index) {
		return (FreehandTable) getHost().getItem(index);
	}

	protected void refreshPage(int index) {
		getHost().reload(index, false);
	}

	/**
	 * The check runs later, on the UI thread, so the selection is cleared only if the index is
	 * still the current one at that time.
	 */
	protected void scheduleRefresh(int index) {
		SwtUtils.runOnUi(() -> {
			if (getHost().getCurrentIndex() == index) {
				getHost().deselect();
			}
		}, true);
	}
	
	/**
	 * Returns the controller's settings object.
	 */
	protected DocumentViewerData getSession() {
		return getHost().getSettings();
	}

}
