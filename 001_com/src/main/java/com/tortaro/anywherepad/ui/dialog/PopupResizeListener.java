/*
 * Reacts when the main shell is resized: it hides the popup if the popup defers resizing, and
 * otherwise recomputes its size and position. Moves are ignored.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

class PopupResizeListener implements ControlListener {
	final PopupMenu popup;

	PopupResizeListener(PopupMenu popup) {
		this.popup = popup;
	}

	@Override
	public void controlResized(ControlEvent e) {
		if (popup.deferResize) {
			popup.hide();
			return;
		}
		PopupMenu.relayoutPopup(popup);

	}

	@Override
	public void controlMoved(ControlEvent e) {
	}
}
