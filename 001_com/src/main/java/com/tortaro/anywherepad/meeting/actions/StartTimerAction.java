/*
 * Reads an id and an Integer duration from a list payload, stores them as the participant's
 * current id and position, and tells listeners via setParticipantRole.
 */
package com.tortaro.anywherepad.meeting.actions;

import java.util.ArrayList;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;

public class StartTimerAction extends ResponseHandler {
	public StartTimerAction(int messageId, Object payload, ServerConnection participant) {
		super(messageId, payload, participant);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void handleResponse(int messageId, Object payload) {
		ArrayList<Object> list = (ArrayList<Object>) payload;
		String id = list.get(0).toString();
		int duration = (Integer) list.get(1);
		// A positive selected index held in AppContext replaces the duration and is consumed by
		// resetting it to -1, and the participant sends a timer update with it; for example, index
		// 5 replaces a payload value of 30 with 5.
		if (AppContext.getSelectedIndex() > 0) {
			duration = AppContext.getSelectedIndex();
			AppContext.setSelectedIndex(-1);
			getParticipant().sendTimerUpdate(id, 1, duration);
		}
		getParticipant().setCurrentId(id);
		getParticipant().setCurrentPosition(duration);
		getParticipant().getListeners().setParticipantRole(getParticipant(), id, duration);
	}
}
