/*
 * Opens the screen's quick meeting panel on every mouse release over the quick meeting button.
 */
package com.tortaro.calendar.view;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class QuickMeetingMouseListener extends MouseAdapter {

	final MeetingScheduleScreen owner;

	QuickMeetingMouseListener(MeetingScheduleScreen owner) {
		this.owner = owner;
	}

	@Override
	public void mouseUp(MouseEvent event) {
		owner.showQuickMeetingDialog();
	}
}
