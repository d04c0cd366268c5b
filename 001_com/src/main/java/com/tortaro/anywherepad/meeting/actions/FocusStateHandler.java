package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.session3.ServerConnection;

import java.util.Map;

/**
 * A presenter's focus region (801, the fields RequestFactory.focusRequest sends), handed to the
 * listeners, which parse it with DisplayRegion.parse.
 */
public class FocusStateHandler extends ResponseHandler {

	public FocusStateHandler(int code, Object data, ServerConnection participant) {
		super(code, data, participant);
	}

	@Override
	protected void handleResponse(int code, Object data) {
		Map<?, ?> map = (Map<?, ?>) data;
		// The view state is sent inverted: 0 means on.
		boolean enabled = ((Number) map.get("FocusNoteViewState")).intValue() == 0;
		getParticipant().getListeners().setServerInfo(getParticipant(), enabled, (String) map.get("FocusDeviceId"),
				(String) map.get("FocusStarLoc"), ((Number) map.get("FocusPageNo")).intValue(),
				(String) map.get("FocusVisibleFrame"), (String) map.get("FocusUserName"));
	}
}
