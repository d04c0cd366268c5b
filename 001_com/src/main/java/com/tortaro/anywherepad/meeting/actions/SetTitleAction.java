package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session.client.ClientConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;

public class SetTitleAction extends ResponseHandler {
	public SetTitleAction(int messageId, Object payload, ClientConnection participant) {
		super(messageId, payload, participant);
	}

	@Override
	protected void handle(int messageId, Object payload) {
		String title = payload.toString();
		getParticipant().getListeners().setUser(getParticipant(), title);
	}
}
