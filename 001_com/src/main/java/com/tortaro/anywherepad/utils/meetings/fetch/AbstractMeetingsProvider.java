/*
 * Holds the optional per-page callback that both fetcher families call with each parsed
 * MeetingList; null means no callback.
 */
package com.tortaro.anywherepad.utils.meetings.fetch;

import com.tortaro.anywherepad.meeting.MeetingList;

public abstract class AbstractMeetingsProvider implements MeetingsProvider {
	
	Callback<MeetingList, Void> callback;

	public void setCallback(Callback<MeetingList, Void> callback) {
		this.callback = callback;
	}
}
