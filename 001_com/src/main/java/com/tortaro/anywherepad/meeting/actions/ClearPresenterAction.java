/*
 * Clears the participant's current id and then calls notifyRejected on its listeners; the payload
 * is not read. The same clearing step is used by the agenda and selection handlers, which differ
 * only in the callback.
 */
package com.tortaro.anywherepad.meeting.actions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;

public class ClearPresenterAction extends ResponseHandler {
	/**
	 * Class logger; handleResponse does not write to it.
	 */
	public static final Logger LOG = LoggerFactory.getLogger(ClearPresenterAction.class);

	public ClearPresenterAction(int messageId, Object payload, ServerConnection participant) {
		super(messageId, payload, participant);
	}

	@Override
	protected void handleResponse(int messageId, Object payload) {
		getParticipant().setCurrentId(null);
		getParticipant().getListeners().notifyRejected(getParticipant());
	}
}
