/*
 * Forwards mouse drags to the page at the document model's current index. That page must be a
 * ResolutionDisplayer for the cast to succeed.
 */
package com.tortaro.anywherepad.overlay;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener.Stub;

class MouseMotionForwarder extends Stub {
	MouseMotionForwarder(PageViewer host) {
		super();
		this.host = host;
	}

	final PageViewer host;

	@Override
	public void mouseDragged(MouseEvent me) {
		((ResolutionDisplayer) host
				.getPage(host.getDocumentModel().getCurrentPageIndex()))
				.handleMouseDragged(me);
	}
}
