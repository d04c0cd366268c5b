/*
 * Unboxes a Boolean payload and forwards it to setLocked on the participant's listeners; a null
 * payload throws NullPointerException during unboxing.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;

public class SetVisibleFlagAction extends ResponseHandler {
	public SetVisibleFlagAction(int messageId, Object payload, ServerConnection participant) {
		super(messageId, payload, participant);
	}

	@Override
	protected void handleResponse(int messageId, Object payload) {
		boolean disable = ((Boolean) payload).booleanValue();
		getParticipant().getListeners().setLocked(getParticipant(), disable);
	}
}
