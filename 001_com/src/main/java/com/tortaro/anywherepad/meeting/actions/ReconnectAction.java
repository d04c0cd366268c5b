/*
 * When the participant reports a lost connection, sets its retry limit from its own getter and
 * sends an acknowledgement; otherwise the message is ignored.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;

public class ReconnectAction extends ResponseHandler {
	public ReconnectAction(int messageId, Object payload, ServerConnection participant) {
		super(messageId, payload, participant);
	}

	@Override
	protected void handleResponse(int messageId, Object payload) {
		if (getParticipant().isConnectionLost()) {
			getParticipant().setRetryLimit(getParticipant().getRetryLimit());
			getParticipant().sendAck();
		}
	}
}
