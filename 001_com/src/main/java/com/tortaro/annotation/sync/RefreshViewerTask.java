/*
 * Runnable that redraws the host's current page. It dispatches a data-change ViewEvent with code
 * 127 for that page on the host event bus, then repaints the same page through the viewer's main
 * controller.
 */
package com.tortaro.annotation.sync;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.viewer.event.ViewEvent;

class RefreshViewerTask implements Runnable {
	
	final AnnotationSyncListener owner;
	
	RefreshViewerTask(AnnotationSyncListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// Refresh viewer
		owner.getHost().getEventBus().dispatchDataChange(new ViewEvent(this, 127, owner.getHost().getCurrentPage(), null, null));
		SwtUtils.getViewer().getScreen().getMainViewerController().getPage(owner.getHost().getCurrentPage()).repaintPage();
	}
}
