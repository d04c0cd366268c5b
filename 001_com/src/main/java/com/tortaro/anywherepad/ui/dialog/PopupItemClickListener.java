/*
 * On a mouse press anywhere in a row, asks the popup menu to highlight that row. Rows not flagged
 * as highlightable are left as they are.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class PopupItemClickListener extends MouseAdapter {

	final PopupMenu popup;
	final PopupItem item;

	PopupItemClickListener(PopupMenu popup, PopupItem item) {
		this.popup = popup;
		this.item = item;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		popup.highlightItem(item);
	}

}
