/*
 * Stores a resolution id and an Organiser under "resolutionId" and "organiser", the same keys
 * ResolutionOrganiserEvent uses and ResolutionOrganiserInsertHandler reads.
 */
package com.tortaro.anywherepad.resolution.event.data;

import com.tortaro.anywherepad.meeting.Organiser;
import com.tortaro.azelf.event.data.EventData;

public class ResolutionOrganiserChangeEvent extends EventData {

	private static final long serialVersionUID = -9111248206178887400L;

	public ResolutionOrganiserChangeEvent(String resolutionId, Organiser organiser) {
		set("resolutionId", resolutionId);
		set("organiser", organiser);
	}

}
