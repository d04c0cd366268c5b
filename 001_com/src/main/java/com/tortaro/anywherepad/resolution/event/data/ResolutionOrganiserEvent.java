/*
 * Stores a resolution id and an Organiser under "resolutionId" and "organiser", the keys
 * ResolutionOrganiserInsertHandler casts back to String and Organiser.
 */
package com.tortaro.anywherepad.resolution.event.data;

import com.tortaro.anywherepad.meeting.Organiser;
import com.tortaro.azelf.event.data.EventData;

public class ResolutionOrganiserEvent extends EventData {

	private static final long serialVersionUID = -5189312238760607893L;

	public ResolutionOrganiserEvent(String resolutionId, Organiser organiser) {
		set("resolutionId", resolutionId);
		set("organiser", organiser);
	}

}
