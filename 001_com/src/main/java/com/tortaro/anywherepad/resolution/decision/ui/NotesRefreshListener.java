/*
 * Listener that hides its notes popover on any event. The notes popover registers it for
 * main-shell Resize events.
 */
package com.tortaro.anywherepad.resolution.decision.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class NotesRefreshListener implements Listener {
	final ResolutionNotesDialog dialog;

	NotesRefreshListener(ResolutionNotesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleEvent(Event event) {
		dialog.hidePopover();
	}
}
