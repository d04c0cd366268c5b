package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.session3.ServerConnection;

/**
 * The host asks for the meeting password (907): the passcode the connector put in the meeting details is sent as the attempt.
 */
public class SessionReadyHandler extends ResponseHandler {

	public SessionReadyHandler(int code, Object data, ServerConnection participant) {
		super(code, data, participant);
	}

	@Override
	protected void handleResponse(int code, Object data) {
		getParticipant().setDescription(getParticipant().getUser().getDescription());
	}
}
