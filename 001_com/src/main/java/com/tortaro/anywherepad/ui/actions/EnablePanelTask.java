/*
 * Hides the attendee list button's popup; the owner's display must be an AttendeeListButton or the
 * cast fails.
 */
package com.tortaro.anywherepad.ui.actions;

import com.tortaro.anywherepad.ui.toolbar.AttendeeListButton;

class EnablePanelTask implements Runnable {
	final ReviewRoomAction owner;

	EnablePanelTask(ReviewRoomAction owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		((AttendeeListButton) owner.getDisplay()).getPopup().hide();
	}
}
