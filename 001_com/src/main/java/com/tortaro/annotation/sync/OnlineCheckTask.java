/*
 * Runnable that acts only when an active meeting viewer is found. It then closes the progress
 * dialog, shows the meeting-not-detected dialog and leaves the meeting through
 * MeetingWindowManager. Otherwise it does nothing.
 */
package com.tortaro.annotation.sync;

import com.tortaro.anywherepad.ProgressBarDialog;
import com.tortaro.anywherepad.ui.notify.MeetingWindowManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.widgets.MeetingDialogs;

class OnlineCheckTask implements Runnable {
	
	final AnnotationSyncListener owner;
	
	OnlineCheckTask(AnnotationSyncListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		SwtUtils utils = new SwtUtils();
		if (utils.hasActiveMeetingViewer()) {
			ProgressBarDialog.close();
			MeetingDialogs.showMeetingNotDetected();
			MeetingWindowManager.leaveMeeting(true, false);
		}
	}
}
