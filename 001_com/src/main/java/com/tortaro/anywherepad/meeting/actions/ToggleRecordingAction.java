package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session.client.ClientConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;

public class ToggleRecordingAction extends ResponseHandler {
	public ToggleRecordingAction(int messageId, Object payload, ClientConnection participant) {
		super(messageId, payload, participant);
	}

	@Override
	protected void handle(int messageId, Object payload) {
		getParticipant().getListeners().notifyClosed(getParticipant());
	}

}
