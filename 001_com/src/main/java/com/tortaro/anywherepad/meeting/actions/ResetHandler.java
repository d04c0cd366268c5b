/*
 * Tells the listeners to reset, ignoring the payload apart from the base class page mapping.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;

public class ResetHandler extends AnnotationHandler {

	public ResetHandler(int commandId, Object data,
			ServerConnection serverHook) {
		super(commandId, data, serverHook);
	}

	@Override
	protected void process(int  participantId, Object data) {
		getParticipant().getListeners().onReset(getParticipant());
	}

}
