package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.layout.PageMetrics;
import com.tortaro.anywherepad.meeting.host.handler.LaserPointParser;
import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.session3.ServerConnection;

import java.util.HashMap;

/**
 * Laser points sent in binary mode (802): the bare list of five values per point, without the
 * author and device id that the 804 form wraps around it (see ProcessItemsAction). Only the
 * presenter sends 802, so the points get the presenter's name and id.
 */
public class PointerPositionHandler extends ResponseHandler {

	public PointerPositionHandler(int code, Object data, ServerConnection participant) {
		super(code, data, participant);
	}

	@Override
	protected void handleResponse(int code, Object data) {
		HashMap<String, Object> message = new HashMap<>();
		message.put("messages", data);
		ServerConnection part = getParticipant();
		message.put("author", part.getViewer().getSpeakerDisplayName());
		message.put("deviceId", part.getViewer().getSpeakerId());
		for (PageMetrics metric : LaserPointParser.parseLaserPoints(message)) {
			part.getListeners().setPageMetrics(part, metric);
		}
	}
}
