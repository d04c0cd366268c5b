/*
 * Opens the participant's file client at the address and port from a list payload, then gives it
 * the label and key as credentials.
 */
package com.tortaro.anywherepad.meeting.actions;

import java.util.ArrayList;

import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;

public class InitFileClientAction extends ResponseHandler {
	public InitFileClientAction(int messageId, Object payload, ServerConnection participant) {
		super(messageId, payload, participant);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void handleResponse(int messageId, Object payload) {
		// The list order is fixed: 0 key, 1 address, 2 port as Integer, 3 label; a short list or a
		// wrong type throws here, outside the try block.
		ArrayList<Object> list = (ArrayList<Object>) payload;
		final String key = (String) list.get(0);
		final String ip = (String) list.get(1);
		final int port = (Integer) list.get(2);
		final String label = (String) list.get(3);
		try {
			ServerConnection part = getParticipant();
			// The client must be opened before getFileClient is used; failures are logged twice,
			// with stack trace and with a fixed message, and not rethrown.
			part.openFileClient(ip, port);
			part.getFileClient().setCredentials(label, key);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			getLogger().error("Error in initializing file client.");
		}
	}
}
