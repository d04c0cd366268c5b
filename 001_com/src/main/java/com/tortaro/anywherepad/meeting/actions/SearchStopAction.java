/*
 * Logs receipt at info level when enabled, then notifies the participant's listeners through
 * notifyRefresh; the payload is ignored.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;

public class SearchStopAction extends ResponseHandler {
	public SearchStopAction(int messageId, Object payload, ServerConnection participant) {
		super(messageId, payload, participant);
	}

	@Override
	protected void handleResponse(int messageId, Object payload) {
		// The level check guards only the log line; the listener call runs either way.
		if (getLogger().isInfoEnabled()) {
			getLogger().info("Search mode stop message recieved.");
		}
		getParticipant().getListeners().notifyRefresh(getParticipant());
	}
}
