package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.session3.ServerConnection;

/**
 * The host refused the meeting password (905): the join ends as one the client cannot join.
 */
public class FileStateHandler extends ResponseHandler {

	public FileStateHandler(int code, Object data, ServerConnection participant) {
		super(code, data, participant);
	}

	@Override
	protected void handleResponse(int code, Object data) {
		getParticipant().getListeners().notifyFinished(getParticipant());
	}
}
