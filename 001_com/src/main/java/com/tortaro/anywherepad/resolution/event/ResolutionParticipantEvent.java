/*
 * Event payload naming a participant of a resolution, with organiser and voter flags passed as
 * strings and resLastModDt as a long.
 */
package com.tortaro.anywherepad.resolution.event;

import com.tortaro.azelf.event.data.EventData;

public class ResolutionParticipantEvent extends EventData {
	private static final long serialVersionUID = -183438330318837023L;
	
	public ResolutionParticipantEvent(String resolutionId, String userId, String isOrganiser, String isVoter, long resLastModDt) {
		set("resolutionId", resolutionId);
		set("userId", userId);
		set("isOrganiser", isOrganiser);
		set("isVoter", isVoter);
		set("resLastModDt", resLastModDt);
	}
}
