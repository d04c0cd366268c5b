/*
 * Turns navigation steps from the side page panel into page moves. The target page is resolved
 * from the current page info, a one-page move scrolls the main viewer, and a larger jump sets the
 * session's current page.
 */
package com.tortaro.anywherepad.link;

import com.tortaro.anywherepad.sharing.Direction;
import com.tortaro.anywherepad.sidepage.NavigationListener;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.pad.page.index.NavigationStep;

class PageChangeListener implements NavigationListener {
	final NewViewerScreen viewer;
	final DocumentViewerData session;

	PageChangeListener(NewViewerScreen viewer, DocumentViewerData session) {
		this.viewer = viewer;
		this.session = session;
	}

	@Override
	public void onNavigate(NavigationStep step) {
		int currentPage = session.getCurrentPageInfo().getPageIndex();
		int newPage = session.getPageList().resolveTarget(session.getCurrentPageInfo(), step);
		// Example: with current page 4, a target of 5 gives diff 1 and a downward scroll, a target
		// of 8 sets page 8 directly, and a target of 4 does nothing.
		int diff = newPage - currentPage;
		if (diff == -1) {
			viewer.mainViewerController.scrollByDirection(Direction.UP);
		} else if (diff == 1) {
			viewer.mainViewerController.scrollByDirection(Direction.DOWN);
		} else if (currentPage != newPage) {
			session.setCurrentPage(newPage);
		}
	}
}
