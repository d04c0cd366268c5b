/*
 * Unboxes an Integer payload and passes the value to onIntReceived; a null payload or one of any
 * other type fails before any listener is called.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;

public class IntDataHandler extends ResponseHandler {

	public IntDataHandler(int commandId, Object data, ServerConnection serverHook) {
		super(commandId, data, serverHook);
	}
	
	@Override
	protected void handleResponse(int  participantId, Object data) {
		int value = (Integer) data;
		getParticipant().getListeners().onIntReceived(getParticipant(), value);
	}

}
