package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.session3.ServerConnection;

/**
 * The end of the attendee information (129) after the session was opened: the connection is
 * joined, and its listeners (ConnectionListener) start the meeting view.
 */
public class ServerAckHandler extends ResponseHandler {

	public ServerAckHandler(int code, Object data, ServerConnection participant) {
		super(code, data, participant);
	}

	@Override
	protected void handleResponse(int code, Object data) {
		getParticipant().getListeners().notifyJoined(getParticipant());
	}
}
