/*
 * Registers a handler class for each meeting event code with the application when this task
 * executes.
 */
package com.tortaro.meetings;

import com.tortaro.anywherepad.Task;
import com.tortaro.anywherepad.meeting.event.handler.MeetingInviteHandler;
import com.tortaro.meeting.view.MeetingViewHandler;
import com.tortaro.azelf.core.Application;

public class MeetingHandlerRegistrar implements Task {
	@Override
	public void execute() {
		Application.registerHandler(MeetingEventCode.VIEW_MEETING, MeetingViewHandler.class);
		Application.registerHandler(MeetingEventCode.CHECK_MEETINGS, MeetingInviteHandler.class);
	}
}
