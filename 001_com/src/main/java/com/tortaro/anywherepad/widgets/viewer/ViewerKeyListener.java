/*
 * Passes the key code of every key press to the viewer's handleKey, with no filtering.
 */
package com.tortaro.anywherepad.widgets.viewer;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class ViewerKeyListener extends KeyAdapter {
	final AbstractPageViewer viewer;

	ViewerKeyListener(final AbstractPageViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void keyPressed(final KeyEvent e) {
		viewer.handleKey(e.keyCode);
	}
}
