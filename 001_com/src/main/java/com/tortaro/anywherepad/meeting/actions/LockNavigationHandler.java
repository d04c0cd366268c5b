package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.link.NewViewerPanel;
import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.util.Map;

/**
 * The presenter locks or unlocks the participants' page navigation (405,
 * RequestFactory.lockNavigationRequest sends "true" or "false").
 */
public class LockNavigationHandler extends ResponseHandler {

	public LockNavigationHandler(int code, Object data, ServerConnection participant) {
		super(code, data, participant);
	}

	@Override
	protected void handleResponse(int code, Object data) {
		boolean lock = Boolean.parseBoolean(String.valueOf(((Map<?, ?>) data).get("lock_navigation")));
		NewViewerPanel viewer = SwtUtils.getViewer();
		if (viewer != null) {
			viewer.getViewerData().setNavigationLocked(lock);
		}
	}
}
