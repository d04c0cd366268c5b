/*
 * Handles a traverse event on a popup panel: Escape hides the panel when the panel allows it.
 */
package com.tortaro.anywherepad.ui.button;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class HideOnEscapeListener implements Listener {
	final PopupPanel panel;

	HideOnEscapeListener(PopupPanel panel) {
		this.panel = panel;
	}

	@Override
	public void handleEvent(Event event) {
		if (event.detail == SWT.TRAVERSE_ESCAPE) {
			if (panel.canHideOnEscape()) {
				panel.hide();
			}
			// Cleared even when the panel stays open, so Escape is consumed here and traverses no
			// further.
			event.doit = false;
		}
	}
}
