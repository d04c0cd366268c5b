package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session.client.ClientConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;

public class ClearSelectionAction extends ResponseHandler {
	public ClearSelectionAction(int messageId, Object payload, ClientConnection participant) {
		super(messageId, payload, participant);
	}

	@Override
	protected void handle(int messageId, Object payload) {
		getParticipant().setCurrentId(null);
		getParticipant().getListeners().notifyAccepted(getParticipant());
	}

}
