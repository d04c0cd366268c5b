package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session.client.ClientConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;

public class SetEnabledFlagAction extends ResponseHandler {
	public SetEnabledFlagAction(int messageId, Object payload, ClientConnection participant) {
		super(messageId, payload, participant);
	}

	@Override
	protected void handle(int messageId, Object payload) {
		boolean disable = ((Boolean) payload).booleanValue();
		getParticipant().getListeners().setMuted(getParticipant(), disable);
	}
}
