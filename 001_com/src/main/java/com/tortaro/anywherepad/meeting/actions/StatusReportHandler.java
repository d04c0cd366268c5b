package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.session3.ServerConnection;

/**
 * Jump to an index of the meeting cover (503): the page is reset, then the given index is selected.
 */
public class StatusReportHandler extends ResponseHandler {

	public StatusReportHandler(int code, Object data, ServerConnection participant) {
		super(code, data, participant);
	}

	@Override
	protected void handleResponse(int code, Object data) {
		getParticipant().getListeners().setMode(getParticipant(), (Integer) data);
	}
}
