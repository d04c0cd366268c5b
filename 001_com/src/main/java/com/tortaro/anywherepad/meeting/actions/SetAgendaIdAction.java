package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session.client.ClientConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;

public class SetAgendaIdAction extends ResponseHandler {
	public SetAgendaIdAction(int messageId, Object payload, ClientConnection participant) {
		super(messageId, payload, participant);
	}

	@Override
	protected void handle(int messageId, Object payload) {
		String id = payload.toString();
		getParticipant().getListeners().setSubject(getParticipant(), id);
	}
}
