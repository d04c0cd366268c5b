/*
 * Hands any payload to the participant's listeners unchanged, with no page-number mapping and no
 * already-processed check.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;

public class GenericDataHandler extends ResponseHandler {

	public GenericDataHandler(int commandId, Object data, ServerConnection serverHook) {
		super(commandId, data, serverHook);
	}

	
	@Override
	protected void handleResponse(int  participantId, Object data) {
		getParticipant().getListeners().setPayload(getParticipant(), data);
	}

}
