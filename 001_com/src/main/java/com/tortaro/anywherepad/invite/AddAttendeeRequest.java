/*
 * Builds the parameters of a request that adds ad hoc attendees, given by email, to one meeting
 * session.
 */
package com.tortaro.anywherepad.invite;

import com.tortaro.anywherepad.network.RequestParams;

public class AddAttendeeRequest extends RequestParams {

	private static final String ACTION_KEY = "ACTION";

	private AddAttendeeRequest(String action) {
		setValue(ACTION_KEY, action);
	}

	public static AddAttendeeRequest create(String sessionId, String[] emails) {
		final AddAttendeeRequest req = new AddAttendeeRequest("ADD_ADHOC_REMOTE_MTG_ATTENDEE");
		req.setValue("SESSION_MEETING_ID", sessionId);

		// All addresses go into one request under the single EMAIL key.
		req.setArray("EMAIL", emails);
		return req;
	}
}
