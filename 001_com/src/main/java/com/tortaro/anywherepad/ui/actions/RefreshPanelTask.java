/*
 * Runnable queued on event 417 that enables the attendee list button from the controller's
 * attendee-list flag, then hides the button's popup.
 */
package com.tortaro.anywherepad.ui.actions;

import com.tortaro.anywherepad.ui.toolbar.AttendeeListButton;

class RefreshPanelTask implements Runnable {
	final ReviewRoomAction owner;

	RefreshPanelTask(ReviewRoomAction owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.getDisplay().setEnabled(owner.getController().isAttendeeListEnabled());
		((AttendeeListButton) owner.getDisplay()).getPopup().hide();
	}
}
