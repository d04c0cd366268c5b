package com.tortaro.meetingcalendar;

import com.tortaro.anywherepad.meeting.MeetingListDownloader;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Runs when the panel's content area is still alive and visible. It updates the view and refreshes
 * the layout, then requests an update only while the meeting list downloader is not busy.
 */
class VisibleSearchListener implements Listener {
	private final WorkspaceAwarePanel<?, ?, ?, ?> parent;

	VisibleSearchListener(WorkspaceAwarePanel<?, ?, ?, ?> parent) {
		this.parent = parent;
	}

	@Override
	public void handleEvent(Event event) {
		if (parent.contentArea.isDisposed() || !parent.contentArea.isVisible()) {
			return;
		}
		parent.updateView();
		parent.refreshLayout();
		if(!MeetingListDownloader.isBusy()) {
			parent.requestUpdate();
		}
	}
}
