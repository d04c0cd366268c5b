/*
 * Forwards a highlight list payload unchanged to the listeners, after the base class has mapped
 * any page number it contains.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;

public class HighlightListHandler extends AnnotationHandler {

	public HighlightListHandler(int commandId, Object data,
			ServerConnection serverHook) {
		super(commandId, data, serverHook);
	}

	@Override
	protected void process(int  participantId, Object data) {
		getParticipant().getListeners().onHighlightList(getParticipant(), data);
	}

}
