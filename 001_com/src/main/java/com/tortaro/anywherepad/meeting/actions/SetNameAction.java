/*
 * Passes the payload's string form to the participant's listeners through setHost; a null payload
 * throws at toString before any listener runs.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;

public class SetNameAction extends ResponseHandler {
	public SetNameAction(int messageId, Object payload, ServerConnection participant) {
		super(messageId, payload, participant);
	}

	@Override
	protected void handleResponse(int messageId, Object payload) {
		String text = payload.toString();
		getParticipant().getListeners().setHost(getParticipant(), text);
	}
}
