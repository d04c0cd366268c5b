/*
 * Stores a resolution id and a Voter2 under "resolutionId" and "voter", matching the keys
 * ResolutionVoterInsertHandler reads when it inserts a voter row.
 */
package com.tortaro.anywherepad.resolution.event.data;

import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.azelf.event.data.EventData;

public class ResolutionVoterEvent extends EventData {

	private static final long serialVersionUID = -6625504314202346309L;

	public ResolutionVoterEvent(String resolutionId, Voter2 voter) {
		set("resolutionId", resolutionId);
		set("voter", voter);
	}

}
