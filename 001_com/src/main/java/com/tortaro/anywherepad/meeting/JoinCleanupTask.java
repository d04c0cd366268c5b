package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.ui.notify.MeetingWindowManager;

/**
 * A convenient wrapper to structure cleanup once an abnormal join has
 * occurred.
 */
class JoinCleanupTask implements Runnable {
	final MeetingJoiner joiner;

	JoinCleanupTask(MeetingJoiner joiner) {
		this.joiner = joiner;
	}

	@Override
	public void run() {
		// Checked when the task runs, so nothing happens if no viewer is active by then.
		if (joiner.uiState.hasActiveMeetingViewer()) {
			com.tortaro.widgets.MeetingDialogs.showMeetingNotDetected();
			MeetingWindowManager.leaveMeeting(true, false);
		}
	}

}
