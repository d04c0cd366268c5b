/*
 * Restores the arrow cursor when the mouse leaves a PopupBase icon; PopupBase registers it for
 * SWT.MouseExit in initListeners.
 */
package com.tortaro.anywherepad.ui.icons;

import com.tortaro.ui.theme.CursorFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class PopupArrowCursorListener implements Listener {

	final PopupBase popup;

	/**
	 * Constructor.
	 * 
	 * @param popup
	 *            the toolbar icon with popup functionality.
	 */
	PopupArrowCursorListener(final PopupBase popup) {
		this.popup = popup;
	}

	@Override
	public void handleEvent(final Event event) {
		// The cursor is set on the icon label itself, the control receiving the events.
		popup.setCursor(CursorFactory.getCursor(SWT.CURSOR_ARROW));
	}
}
