package com.tortaro.anywherepad.widgets.viewer;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

class ViewerMouseListener extends MouseAdapter {

	final AbstractPageViewer viewer;

	ViewerMouseListener(final AbstractPageViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void mouseUp(final MouseEvent event) {
		// forward the release only when it happens outside the client area;
		// inside it, the content figure receives the event itself
		if (!viewer.getClientArea().contains(new Point(event.x, event.y))) {
			// Wraps the SWT event as a Draw2d event with no dispatcher, targeted at contentPanel.
			viewer.contentPanel.handleMouseReleased(new org.eclipse.draw2d.SwtMouseEvent(null, viewer.contentPanel, event));
		}
	}

}
