package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session.client.ClientConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;

public class SetIntValueAction extends ResponseHandler {
	public SetIntValueAction(int messageId, Object payload, ClientConnection participant) {
		super(messageId, payload, participant);
	}

	@Override
	protected void handle(int messageId, Object payload) {
		Integer number = Integer.valueOf(payload.toString());
		getParticipant().getListeners().setProgress(getParticipant(), number.intValue());
	}
}
