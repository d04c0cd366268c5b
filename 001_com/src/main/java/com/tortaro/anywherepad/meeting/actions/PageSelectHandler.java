/*
 * Forwards a selected page number to the listeners; the payload is a bare Integer, so the base
 * class mapping, which only applies to maps, leaves it unchanged.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;

public class PageSelectHandler extends AnnotationHandler {

	public PageSelectHandler(int commandId, Object data,
			ServerConnection serverHook) {
		super(commandId, data, serverHook);
	}

	@Override
	protected void process(int  participantId, Object data) {
		int pageNo = (Integer) data;
		getParticipant().getListeners().onPageSelected(getParticipant(), pageNo);
	}

}
