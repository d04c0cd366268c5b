package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.net.message.model.PingStatus;
import com.tortaro.anywherepad.session3.ServerConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The page link states (701) RequestFactory.linksRequest sends, turned back into PingStatus
 * entries for the listeners.
 */
public class LinksPageHandler extends ResponseHandler {

	public LinksPageHandler(int code, Object data, ServerConnection participant) {
		super(code, data, participant);
	}

	@Override
	protected void handleResponse(int code, Object data) {
		List<PingStatus> statuses = new ArrayList<>();
		for (Object item : (List<?>) data) {
			Map<?, ?> map = (Map<?, ?>) item;
			PingStatus status = new PingStatus();
			status.setPingCount(((Number) map.get("LinksPageNum")).intValue());
			status.setAlive(((Number) map.get("LinksPrivate")).intValue() == 0);
			// The sender reversed the list, so inserting at 0 restores its order.
			statuses.add(0, status);
		}
		getParticipant().getListeners().setMessages(getParticipant(), statuses);
	}
}
