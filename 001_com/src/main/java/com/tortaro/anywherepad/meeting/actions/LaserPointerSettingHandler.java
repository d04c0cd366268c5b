package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.link.NewViewerPanel;
import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.util.Map;

/**
 * The presenter's laser pointer setting (1801, RequestFactory.lpsRequest), applied to the open
 * viewer.
 */
public class LaserPointerSettingHandler extends ResponseHandler {

	public LaserPointerSettingHandler(int code, Object data, ServerConnection participant) {
		super(code, data, participant);
	}

	@Override
	protected void handleResponse(int code, Object data) {
		NewViewerPanel viewer = SwtUtils.getViewer();
		if (viewer != null) {
			viewer.getViewerData().setViewerName((String) ((Map<?, ?>) data).get("lps"));
		}
	}
}
