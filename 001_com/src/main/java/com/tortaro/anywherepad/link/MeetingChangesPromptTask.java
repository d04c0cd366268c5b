/*
 * Runnable that NewViewerScreen posts to the UI thread to show pending meeting-changes prompts
 * through MeetingChangesPrompt.
 */
package com.tortaro.anywherepad.link;

import com.tortaro.anywherepad.ui.dialog.MeetingChangesPrompt;

class MeetingChangesPromptTask implements Runnable {
	final NewViewerScreen viewer;

	MeetingChangesPromptTask(NewViewerScreen viewer) {
		this.viewer = viewer;
	}

	@Override
	public void run() {
		MeetingChangesPrompt.showPending();
	}

}
