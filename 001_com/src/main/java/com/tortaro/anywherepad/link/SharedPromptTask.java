/*
 * Runnable that NewViewerScreen posts to the UI thread; it passes the session's meeting id to
 * MeetingManager.isCoverPage.
 */
package com.tortaro.anywherepad.link;

import com.tortaro.anywherepad.utils.MeetingManager;

class SharedPromptTask implements Runnable {
	final NewViewerScreen viewer;

	SharedPromptTask(NewViewerScreen viewer) {
		this.viewer = viewer;

	}

	@Override
	public void run() {
		MeetingManager.isCoverPage(viewer.session.getMeetingId());
	}
}
