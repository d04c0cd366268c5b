package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.session3.ServerConnection;

import java.util.Map;

/**
 * A signature's document changed (672): the signature with the given id is reloaded from the
 * local store and redrawn on its page (SignatureSaveHandler.setRoute).
 */
public class DigSigDocIdHandler extends ResponseHandler {

	public DigSigDocIdHandler(int code, Object data, ServerConnection participant) {
		super(code, data, participant);
	}

	@Override
	protected void handleResponse(int code, Object data) {
		Map<?, ?> map = (Map<?, ?>) data;
		getParticipant().getListeners().setRoute(getParticipant(), (String) map.get("id"), (String) map.get("meetingId"),
				(String) map.get("docId"));
	}
}
