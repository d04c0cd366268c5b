/*
 * Passes the payload's string form to the participant's listeners through setTitle; a null payload
 * is skipped, so toString is never called on null.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;

public class OpenUrlAction extends ResponseHandler {
	public OpenUrlAction(int messageId, Object payload, ServerConnection participant) {
		super(messageId, payload, participant);
	}

	@Override
	protected void handleResponse(int messageId, Object payload) {
		if (payload != null) {
			String title = payload.toString();
			getParticipant().getListeners().setTitle(getParticipant(), title);
		}
	}
}
