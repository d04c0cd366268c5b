package com.tortaro.anywherepad.ui.icons;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Mouse up on the icon triggers an image refresh, separate from the mouse-down toggle.
 */
class PopupClickListener implements Listener {

	final PopupBase popup;

	/**
	 * Constructor.
	 * 
	 * @param linkControl
	 *            the toolbar icon with popup functionality.
	 */
	PopupClickListener(final PopupBase linkControl) {
		this.popup = linkControl;
	}

	@Override
	public void handleEvent(final Event event) {
		popup.refresh();
	}
}
