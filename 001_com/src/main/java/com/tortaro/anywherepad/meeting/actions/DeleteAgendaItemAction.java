/*
 * Reads three string fields from a map payload, logs them and passes them to the participant's
 * listeners through notifyInvite.
 */
package com.tortaro.anywherepad.meeting.actions;

import java.util.Map;

import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.network.async.CommonUtils;

public class DeleteAgendaItemAction extends ResponseHandler {
	public DeleteAgendaItemAction(int messageId, Object payload, ServerConnection participant) {
		super(messageId, payload, participant);
	}

	@Override
	protected void handleResponse(int messageId, Object payload) {
		Map<String, Object> map = (Map) payload;
		// The keys "id", "meetingId" and "agendaId" are read in the same order as the listener's
		// arguments after the participant.
		String id = CommonUtils.getString(map, "id");
		String meetingId = CommonUtils.getString(map, "meetingId");
		String agendaId = CommonUtils.getString(map, "agendaId");
		// Logging comes before notification, so the values are recorded even if a listener throws.
		log.info(String.format("Deleting agenda action item '%s', meetingId '%s', agendaId '%s'", id, meetingId, agendaId));
		getParticipant().getListeners().notifyInvite(getParticipant(), id, meetingId, agendaId);
	}
}
