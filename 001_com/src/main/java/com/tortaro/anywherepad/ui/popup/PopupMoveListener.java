/*
 * Places a popup again each time its parent shell moves.
 */
package com.tortaro.anywherepad.ui.popup;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class PopupMoveListener extends ControlAdapter {

	final FadingPopup popup;

	PopupMoveListener(FadingPopup popup) {
		this.popup = popup;
	}

	public void controlMoved(ControlEvent e) {
		// Skipped before the shell exists and after it is disposed.
		if (popup.getShell() == null || popup.getShell().isDisposed()) {
			return;
		}
		popup.createContentArea();
	}
}
