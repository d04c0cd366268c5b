/*
 * Tracks the pointer over one popup row. Entering first sends a MouseExit to every row so the
 * others drop their highlight, then highlights this row; leaving unhighlights it.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;

class PopupItemHoverListener extends MouseTrackAdapter {
	final PopupMenu popup;
	final PopupItem item;

	PopupItemHoverListener(PopupMenu popup, PopupItem item) {
		this.popup = popup;
		this.item = item;
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		popup.notifyItemListeners();
		popup.highlightItem(item);
	}

	@Override
	public void mouseExit(MouseEvent e) {
		item.unhighlight();
	}

}
