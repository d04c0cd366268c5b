/*
 * Event payload bundling remote meeting details, a resolution delta and the loginUser under the
 * keys meeting, resolutions and loginUser. It has no typed getters, so readers fetch values by
 * key.
 */
package com.tortaro.anywherepad.resolution.event;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting2.ResolutionDelta;
import com.tortaro.azelf.event.data.EventData;

public class MeetingResolutionsEvent extends EventData {
	private static final long serialVersionUID = 2204978151684405252L;
	
	public MeetingResolutionsEvent(RemoteMeetingDetails meeting, ResolutionDelta resolutions, User loginUser) {
		set("meeting", meeting);
		set("resolutions", resolutions);
		set("loginUser", loginUser);
	}
}
