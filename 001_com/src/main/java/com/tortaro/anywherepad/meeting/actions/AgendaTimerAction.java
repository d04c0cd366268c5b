/*
 * Dispatches agenda timer messages to the participant's listeners, choosing a handler by message
 * id: 1700, 1701, 1702 and 1704 each read fields from a map payload and pass them on. Each handler
 * reads the "aid" entry as the item id. The start and update handlers convert "dur" and "eps"
 * values to longs. The sync handler builds a map of ProgressInfo keyed by id and makes one
 * listener call.
 */
package com.tortaro.anywherepad.meeting.actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.net.message.model.ProgressInfo;
import com.tortaro.anywherepad.network.async.CommonUtils;

public class AgendaTimerAction extends ResponseHandler {
	public AgendaTimerAction(int messageId, Object payload, ServerConnection participant) {
		super(messageId, payload, participant);
	}

	@Override
	protected void handleResponse(int messageId, Object payload) {
		// Ids outside these four cases fall through the switch with no effect and no log.
		switch (messageId) {
			case 1700:
				startTimer(payload);
				break;
			case 1701:
				updateTimer(payload);
				break;
			case 1702:
				stopTimer(payload);
				break;
			case 1704:
				syncTimers(payload);
				break;
		}
	}

	private void startTimer(Object payload) {
		Map<String, Object> map = (Map) payload;
		String id = map.get("aid").toString();
		// "dur" and "eps" are turned to strings before conversion, so a missing key throws
		// NullPointerException here rather than reaching toLong.
		Long duration = CommonUtils.toLong((Object) map.get("dur").toString());
		Long episode = CommonUtils.toLong((Object) map.get("eps").toString());
		getParticipant().getListeners().setRange(getParticipant(), id, duration, episode);
	}

	private void updateTimer(Object payload) {
		Map<String, Object> map = (Map) payload;
		String id = map.get("aid").toString();
		Long elapsed = CommonUtils.toLong(map.get("eps"));
		getParticipant().getListeners().setTimestamp(getParticipant(), id, elapsed);
	}

	private void stopTimer(Object payload) {
		Map<String, Object> map = (Map) payload;
        String id = map.get("aid").toString();
		getParticipant().getListeners().setStatus(getParticipant(), id);
	}

	private void syncTimers(Object payload) {
		Map<String, Object> map = (Map) payload;
		// Only the exact string "Y" counts as running; null or any other value gives false, since
		// StringUtils.equals is null-safe.
		boolean progress = StringUtils.equals((String) map.get("run"), "Y");
		String id = (String) map.get("runAid");
		Map<String, ProgressInfo> timers = new HashMap();
		// Each map in the "agdTmrs" list becomes one ProgressInfo; a repeated "aid" replaces the
		// earlier entry in the map, so the last one wins.
		for (Map<String, Object> data : (ArrayList<Map>) map.get("agdTmrs")) {
			String subject = data.get("aid").toString();
			ProgressInfo info = new ProgressInfo();
			info.setStage(subject);
			// "dur" goes into the transferred field and "eps" into the total, matching the order
			// in which the start handler passes duration and episode.
			info.setTransferred(CommonUtils.toLong(data.get("dur")));
			info.setTotal(CommonUtils.toLong(data.get("eps")));
			timers.put(subject, info);
		}
		getParticipant().getListeners().setAuthorization(getParticipant(), progress, id, timers);
	}
}
