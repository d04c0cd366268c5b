/*
 * Runnable that shows a MeetingChangesPrompt for the given meeting details; SwitchSessionTask
 * passes it the computed differences through SwtUtils.runOnUi.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.meeting.MeetingDetails;
import com.tortaro.anywherepad.ui.dialog.MeetingChangesPrompt;

class ClosePresenterTask implements Runnable {
	final SwitchSessionTask owner;
	final MeetingDetails request;

	ClosePresenterTask(SwitchSessionTask owner, MeetingDetails request) {
		this.owner = owner;
		this.request = request;
	}

	@Override
	public void run() {
		MeetingChangesPrompt.show(request);
	}
}
