/*
 * Handles zoom shortcuts for a viewer: '-' or keypad minus steps the document's zoom down by 3,
 * '=' or keypad plus steps it up by 3, and 'z' reapplies the current display mode and redraws the
 * current viewer's canvas. Other keys are ignored.
 */
package com.tortaro.anywherepad.widgets.viewer;

import com.tortaro.anywherepad.mouse.ShortcutKeyListener;
import com.tortaro.anywherepad.ui.graphics.ZoomScale;
import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;

class ViewerZoomKeyListener extends ShortcutKeyListener {

	final AbstractPageViewer viewer;

	ViewerZoomKeyListener(final AbstractPageViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	protected void onKeyShortcut(final KeyEvent event) {
		final int scaleFactor = 3;
		switch (event.keyCode) {
			case AbstractPageViewer.KEY_MINUS:
			case SWT.KEYPAD_SUBTRACT:
				ZoomScale.applyStep(viewer.getDocumentModel(), -scaleFactor);
				break;
			case AbstractPageViewer.KEY_EQUALS:
			case SWT.KEYPAD_ADD:
				ZoomScale.applyStep(viewer.getDocumentModel(), scaleFactor);
				break;
			case 'z':
				viewer.getDocumentModel().getDisplayModeHandler().apply(viewer.getDocumentModel().getDisplayMode());
				SwtUtils.getCurrentViewer().getViewerPanel().getCanvas().redraw();
				break;
		}
	}
}
