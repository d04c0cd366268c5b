/*
 * Popup menu that disposes itself as soon as it is hidden, so each opening builds a fresh one.
 */
package com.tortaro.calendar.view;

import com.tortaro.anywherepad.ui.dialog.PopupMenu;

import org.eclipse.swt.widgets.Shell;

class MeetingActionPopup extends PopupMenu {
	public MeetingActionPopup(Shell shell, String menuName) {
		super(shell, menuName);
	}

	@Override
	protected void onHide() {
		super.onHide();
		dispose();
	}
}
