package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session.client.ClientConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;

public class SetNameAction extends ResponseHandler {
	public SetNameAction(int messageId, Object payload, ClientConnection participant) {
		super(messageId, payload, participant);
	}

	@Override
	protected void handle(int messageId, Object payload) {
		String text = payload.toString();
		getParticipant().getListeners().setHost(getParticipant(), text);
	}
}
