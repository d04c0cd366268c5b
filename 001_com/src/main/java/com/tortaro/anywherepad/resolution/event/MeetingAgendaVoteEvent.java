/*
 * Event payload that stores a meeting id, agenda id, subject and vote method under same-named keys
 * for listeners to read back by key.
 */
package com.tortaro.anywherepad.resolution.event;

import com.tortaro.azelf.event.data.EventData;

public class MeetingAgendaVoteEvent extends EventData {
	private static final long serialVersionUID = 5941520821186380076L;
	
	public MeetingAgendaVoteEvent(String meetingId, String agendaId, String subject, String voteMethod) {
		set("meetingId", meetingId);
		set("agendaId", agendaId);
		set("subject", subject);
		set("voteMethod", voteMethod);
	}
}
