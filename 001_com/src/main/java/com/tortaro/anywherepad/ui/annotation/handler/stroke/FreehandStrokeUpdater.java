/*
 * Applies the live progress of a freehand stroke being drawn to a page's shared group. A began
 * event starts a new working record holding the first point, changed events append points and
 * refresh the color, and an end event closes the gesture. The group's dirty flag links these
 * steps, so changed events that arrive while it is clear are dropped. Each handled event ends with
 * a deselect on the UI thread if the page is current.
 */
package com.tortaro.anywherepad.ui.annotation.handler.stroke;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.annotation2.AnnotationCollection;
import com.tortaro.anywherepad.annotation2.AnnotationPoint;
import com.tortaro.anywherepad.annotation2.GestureState;
import com.tortaro.anywherepad.freehand.FreehandRecord;
import com.tortaro.anywherepad.freehand.FreehandTable;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.highlight.HighlightController;
import com.tortaro.pad.page.index.Page;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FreehandStrokeUpdater extends AnnotationHandler {
	private static final Logger log = LoggerFactory.getLogger(FreehandStrokeUpdater.class);

	public FreehandStrokeUpdater(HighlightController host) {
		super(host);
	}

	@Override
	public void setViewport(ServerConnection connection, String id, int mode, int pageIndex, Float size,
			Float opacity) {
		Page page = getSession().getPageInfo(pageIndex);

		// The page number is held in a variable named userId and passed to createAnnotation as the
		// record's page number. A negative value means the page is not committed, so the event is
		// ignored.
		int userId = page.getPageNumber();
		if (userId < 0) {
			return;
		}

		String title = page.getPageType();

		FreehandTable freehandTable = getPage(pageIndex);
		if (freehandTable == null) {
			return;
		}
		// The group is keyed by shared visibility, -1 and an empty string, so all live strokes on
		// a page share one group.
		AnnotationCollection collection = freehandTable.getOrCreateGroup(AnnotationVisibility.SHARED, -1l, "");

		// The event id is passed to the AnnotationPoint constructor.
		AnnotationPoint point = new AnnotationPoint(id);
		GestureState gm = GestureState.fromValue(mode);
		switch (gm) {
		case STATE_BEGAN: {
			// The erase flag is explicitly set to false just after creation.
			FreehandRecord stroke = createAnnotation(true, userId);
			stroke.setErase(false);
			stroke.setDocumentId(title);
			stroke.addPoint(point);
			stroke.setMode(gm);
			stroke.setSize(size);
			stroke.setOpacity(opacity);

			collection.setAnnotationSet(stroke);
			collection.setMode(GestureState.STATE_BEGAN);
			// The dirty flag marks an open gesture, and the changed branch checks it.
			collection.setDirty(true);
			break;
		}
		case STATE_CHANGED:
			// A changed event without an open gesture returns before any refresh is scheduled.
			if (!collection.isDirty()) {
				log.warn("Found freehand temp change but has not started yet on this page. Ignoring.");
				return;
			}
			// The color is read again from the settings on every change, so a color switch during
			// a stroke applies to the working record.
			collection.getAnnotationSet().setColor(getHost().getSettings().getColor());
			collection.addPoint(point);
			collection.setMode(GestureState.STATE_CHANGED);
			collection.getAnnotationSet().setMode(gm);
			break;
		case STATE_END:
			collection.setMode(GestureState.STATE_END);
			// Clearing the flag makes later changed events be ignored until the next began event.
			collection.setDirty(false);
			break;
		// Other states leave the group unchanged but still schedule the refresh.
		default:
			break;
		}
		scheduleRefresh(pageIndex);
	}

}
