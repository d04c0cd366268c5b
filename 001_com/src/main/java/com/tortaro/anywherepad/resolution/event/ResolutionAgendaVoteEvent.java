/*
 * Event payload storing a resolution id, agenda id, subject and vote method under same-named keys,
 * the resolution counterpart of the meeting agenda vote.
 */
package com.tortaro.anywherepad.resolution.event;

import com.tortaro.azelf.event.data.EventData;

public class ResolutionAgendaVoteEvent extends EventData {
	private static final long serialVersionUID = -2196035099614408173L;
	
	public ResolutionAgendaVoteEvent(String resolutionId, String agendaId, String subject, String voteMethod) {
		set("resolutionId", resolutionId);
		set("agendaId", agendaId);
		set("subject", subject);
		set("voteMethod", voteMethod);
	}
}
