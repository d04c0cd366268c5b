/*
 * Adjusts an Integer count from the payload according to the message id, then stores it as the
 * participant's current position. Except in one case, it also passes the count to listeners
 * through setIndex.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

public class UpdateCountAction extends ResponseHandler {
	public UpdateCountAction(int messageId, Object payload, ServerConnection participant) {
		super(messageId, payload, participant);
	}

	@Override
	protected void handleResponse(int messageId, Object payload) {
		int count = (Integer) payload;
		DocumentViewerData session = null;
		if (SwtUtils.getViewer() != null) {
			session = SwtUtils.getViewer().getViewerData();
		}
		// Id 500 adds one and 501 subtracts one, and any other id uses the payload as given; for
		// example, payload 1 under 501 becomes 0.
		if (500 == messageId) {
			count = count + 1;
		} else if (501 == messageId) {
			count--;
		}
		// A count of 0 while the current page is visible updates only the position and skips the
		// listeners; with no viewer, session stays null and this check is skipped.
		if (count == 0 && session != null && session.isPageVisible(session.getCurrentIndex())) {
			getParticipant().setCurrentPosition(count);
			return;
		}
		switch (messageId) {
			case 500:
				getParticipant().setCurrentPosition(count);
				getParticipant().getListeners().setIndex(getParticipant(), count);
				break;
			case 501:
				getParticipant().setCurrentPosition(count);
				getParticipant().getListeners().setIndex(getParticipant(), count);
				break;
			default:
				getParticipant().setCurrentPosition(count);
				getParticipant().getListeners().setIndex(getParticipant(), count);
				break;
		}
	}
}
