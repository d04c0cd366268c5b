/*
 * Parses the payload's string form as a decimal int and passes it to setProgress; "12" gives 12,
 * while "12.5" or a value past int range throws NumberFormatException.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;

public class SetIntValueAction extends ResponseHandler {
	public SetIntValueAction(int messageId, Object payload, ServerConnection participant) {
		super(messageId, payload, participant);
	}

	@Override
	protected void handleResponse(int messageId, Object payload) {
		Integer number = Integer.valueOf(payload.toString());
		getParticipant().getListeners().setProgress(getParticipant(), number.intValue());
	}
}
