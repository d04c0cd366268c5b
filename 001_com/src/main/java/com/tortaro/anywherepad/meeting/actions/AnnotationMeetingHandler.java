/*
 * Reads the annotation id from FHUUID and the meeting id from a map payload, then reports the
 * selection to the participant's listeners.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;

import java.util.Map;

public class AnnotationMeetingHandler extends AnnotationHandler {

	public AnnotationMeetingHandler(int commandId, Object data,
			ServerConnection serverHook) {
		super(commandId, data, serverHook);
	}

	@Override
	protected void process(int  participantId, Object data) {
		@SuppressWarnings("unchecked")
		Map<String, Object> dataMap = (Map<String, Object>) data;
		// Both keys must be present, since toString is called on each value directly.
		String id = dataMap.get("FHUUID").toString();
		String meetingId = dataMap.get("meetingId").toString();

		getParticipant().getListeners().onAnnotationMeetingSelected(getParticipant(), id, meetingId);
	}

}
