/*
 * Shows a hand cursor while the mouse is over a PopupBase icon; PopupBase registers it for
 * SWT.MouseEnter.
 */
package com.tortaro.anywherepad.ui.icons;

import com.tortaro.ui.theme.CursorFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class PopupHandCursorListener implements Listener {

	final PopupBase popup;

	/**
	 * Constructor.
	 * 
	 * @param popup
	 *            the toolbar icon with popup functionality.
	 */
	PopupHandCursorListener(final PopupBase popup) {
		this.popup = popup;
	}

	@Override
	public void handleEvent(final Event event) {
		// Added before the toggle check in initListeners, so this applies even when isToggleable
		// returns false.
		popup.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
	}
}
