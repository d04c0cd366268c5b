/*
 * Carries one remote meeting's details as event data under the key "meeting".
 */
package com.tortaro.anywherepad.announcement.event2;

import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.azelf.event.data.EventData;

public class MeetingEvent extends EventData {
	private static final long serialVersionUID = -5041865691123281777L;

	public MeetingEvent(RemoteMeetingDetails meeting) {
		set("meeting", meeting);
	}
}
