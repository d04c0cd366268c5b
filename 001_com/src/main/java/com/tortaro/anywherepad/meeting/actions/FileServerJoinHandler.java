package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.session3.ServerConnection;

/**
 * The meeting file info (106): a live meeting's files are downloaded before joining, so the join goes on.
 */
public class FileServerJoinHandler extends ResponseHandler {

	public FileServerJoinHandler(int code, Object data, ServerConnection participant) {
		super(code, data, participant);
	}

	@Override
	protected void handleResponse(int code, Object data) {
		getParticipant().getListeners().notifyJoined(getParticipant());
	}
}
