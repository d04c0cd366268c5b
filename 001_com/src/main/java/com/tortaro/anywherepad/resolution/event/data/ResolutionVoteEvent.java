/*
 * Pairs a resolution id with a Voter2 under "resolutionId" and "voter", the keys
 * ResolutionVoterInsertHandler casts back to String and Voter2.
 */
package com.tortaro.anywherepad.resolution.event.data;

import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.azelf.event.data.EventData;

public class ResolutionVoteEvent extends EventData {

	private static final long serialVersionUID = 310012182402896409L;

	public ResolutionVoteEvent(String resolutionId, Voter2 voter) {
		set("resolutionId", resolutionId);
		set("voter", voter);
	}

}
