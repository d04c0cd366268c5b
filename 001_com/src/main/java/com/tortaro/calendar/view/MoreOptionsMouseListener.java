/*
 * Toggles the screen's more-options popup on mouse release. When none exists or it was disposed,
 * it builds one, offering bulk download only while the current tab is selected, maps the button's
 * location into shell coordinates, moves it down by the button's height and shows it; otherwise it
 * hides the popup. Because MeetingActionPopup disposes itself on hide, the next click builds a new
 * one.
 */
package com.tortaro.calendar.view;

import com.tortaro.widgets.StateLabel;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

class MoreOptionsMouseListener extends MouseAdapter {

	final StateLabel button;
	final MeetingScheduleScreen owner;

	MoreOptionsMouseListener(MeetingScheduleScreen owner, StateLabel button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public void mouseUp(MouseEvent event) {
		if (owner.moreOptionsPopup == null || owner.moreOptionsPopup.isDisposed()) {
			boolean supportsBulkDownload = MeetingScheduleScreen.TAB_CURRENT.equals(owner.menuTabs.getSelectedId());
			owner.moreOptionsPopup = owner.createMoreOptionsMenu("MoreOptionPopupMenu", supportsBulkDownload);
			// open the menu just below the button
			Point location = owner.getDisplay().map(button, owner.getShell(), button.getLocation());
			location.y += button.getSize().y;
			owner.moreOptionsPopup.setLocation(location);
			owner.moreOptionsPopup.show();
		} else {
			owner.moreOptionsPopup.hide();
		}
	}
}
