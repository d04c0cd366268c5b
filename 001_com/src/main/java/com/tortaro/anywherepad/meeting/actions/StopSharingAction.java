/*
 * Forwards the message to the participant's listeners through notifyStarted; the payload and
 * message id are not read and no participant state changes here.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;

public class StopSharingAction extends ResponseHandler {
	public StopSharingAction(int messageId, Object payload, ServerConnection participant) {
		super(messageId, payload, participant);
	}

	@Override
	protected void handleResponse(int messageId, Object payload) {
		getParticipant().getListeners().notifyStarted(getParticipant());
	}
}
