/*
 * Display-wide MouseEnter filter that returns keyboard focus to a ScrollPopup's scroll pane
 * whenever the mouse enters any widget; any exception is swallowed.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class FocusRestorer implements Listener {

	final ScrollPopup popup;

	FocusRestorer(ScrollPopup popup) {
		this.popup = popup;
	}

	@Override
	public void handleEvent(Event event) {
		try {
			if (popup.scrollPane != null && !popup.scrollPane.isDisposed()) {
				popup.scrollPane.setFocus();
			}
		} catch (Exception ex) {}
	}
}
