package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.session3.ServerConnection;

/**
 * The meeting refused this client (126, cannot join): the listeners (ConnectionListener) report
 * that joining failed.
 */
public class FileListRefreshHandler extends ResponseHandler {

	public FileListRefreshHandler(int code, Object data, ServerConnection participant) {
		super(code, data, participant);
	}

	@Override
	protected void handleResponse(int code, Object data) {
		getParticipant().getListeners().notifyFinished(getParticipant());
	}
}
