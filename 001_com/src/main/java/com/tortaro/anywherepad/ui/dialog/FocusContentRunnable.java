/*
 * Forces keyboard focus onto the panel's results scroll area when run.
 */
package com.tortaro.anywherepad.ui.dialog;

class FocusContentRunnable implements Runnable {
	final MeetingSearchPanel owner;

	FocusContentRunnable(MeetingSearchPanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.scrollArea.forceFocus();
	}
}
