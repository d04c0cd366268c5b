/*
 * Answers the message by having the participant send its status, without reading the message id or
 * payload.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;

public class RefreshStateAction extends ResponseHandler {
	public RefreshStateAction(int messageId, Object payload, ServerConnection participant) {
		super(messageId, payload, participant);
	}

	@Override
	protected void handleResponse(int messageId, Object payload) {
		getParticipant().sendStatus();
	}

}
