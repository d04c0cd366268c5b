/*
 * Filter that hides a popup panel when a filtered mouse event lands outside it, unless the
 * registry reports an open dialog.
 */
package com.tortaro.anywherepad.ui.button;

import com.tortaro.anywherepad.dialog.DialogRegistry;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class HideOnOutsideClickListener implements Listener {

	final PopupPanel panel;

	HideOnOutsideClickListener(PopupPanel panel) {
		this.panel = panel;
	}

	@Override
    public void handleEvent(Event event) {
		// Clicks inside an open dialog must not close the panel behind it.
		if (DialogRegistry.getInstance().hasOpenDialogs()) {
			return;
		}
		if (panel.isOutsideClick(event)) {
			panel.hide();
		}
	}
}
