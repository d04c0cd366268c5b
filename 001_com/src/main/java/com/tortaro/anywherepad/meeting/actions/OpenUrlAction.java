package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session.client.ClientConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;

public class OpenUrlAction extends ResponseHandler {
	public OpenUrlAction(int messageId, Object payload, ClientConnection participant) {
		super(messageId, payload, participant);
	}

	@Override
	protected void handle(int messageId, Object payload) {
		if (payload != null) {
			String title = payload.toString();
			getParticipant().getListeners().setTitle(getParticipant(), title);
		}
	}
}
