/*
 * Scrolling container for the page thumbnails, laid out by SideViewerLayout on the side background
 * colour. showPage reads the visible rectangle and viewport height from the same side viewer info
 * that getViewerInfo returns.
 */
package com.tortaro.owlpad.ui.screen.viewer.side;

import com.tortaro.owlpad.info.viewer.viewer.ViewerInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.viewer.PageView;
import com.tortaro.owlpad.ui.screen.viewer.Viewer;

import java.awt.Color;
import java.awt.Rectangle;

public class SideViewer extends Viewer {
	private static final long serialVersionUID = 1575006871053060529L;
	public static final Color SIDE_VIEWER_BG_COLOR = new Color(221, 228, 234);

	public SideViewer(ViewerData viewer, ViewerEventManager mgr) {
		super(viewer, new SideViewerLayout(viewer), mgr);

		setBackground(SIDE_VIEWER_BG_COLOR);
	}

	@Override
	protected int[] getViewportEventTypes() {
		return new int[] {497, 495, 496};
	}

	@Override
	protected ViewerInfo getViewerInfo() {
		return getData().getSideViewerInfo();
	}

	@Override
	protected void showPage(int pageNo) {
		// when speaker is navigating, do not scroll the side view
		if (getData().isDoingGoToPageBySpeaker()) {
			return;
		}

		PageView pv = getPageViewer(pageNo);

		if (pv != null) {
			Rectangle bounds = pv.getBounds();

			// Scrolls only when no part of the thumbnail is visible.
			if (!getData().getSideViewerInfo().getViewerVisibleRect().intersects(bounds)) {
				// Stretching the rectangle to one viewport height brings the thumbnail's top edge
				// to the top of the viewport, where the content allows.
				bounds.height = getData().getSideViewerInfo().getViewportHeight(); //set height as viewport height
				scrollRectToVisible(bounds);
			}
		}
	}
}
