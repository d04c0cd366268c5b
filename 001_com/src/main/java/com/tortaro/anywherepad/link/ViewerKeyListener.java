/*
 * Key listener on the main page viewer. F5 pressed with no modifier keys activates the text editor
 * of the centered annotation context, but only while that tool state is enabled; key releases are
 * ignored.
 */
package com.tortaro.anywherepad.link;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class ViewerKeyListener implements KeyListener {
	final NewViewerScreen viewer;

	ViewerKeyListener(NewViewerScreen viewer) {
		this.viewer = viewer;
	}

	public void keyReleased(KeyEvent event) {
	}

	public void keyPressed(KeyEvent e) {
		if (viewer.mainViewerController.getCenteredX().getToolState().isEnabled()
				&& e.keyCode == SWT.F5
				&& e.stateMask == 0) {
			viewer.mainViewerController.getCenteredX().getAnnotationContext().getTextEditor().activate();
		}
	}

}
