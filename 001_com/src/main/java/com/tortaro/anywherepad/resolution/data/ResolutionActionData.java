/*
 * Carries a resolution id and the VoteActionType to apply to it, as two keyed entries of an
 * EventData.
 */
package com.tortaro.anywherepad.resolution.data;

import com.tortaro.anywherepad.resolution.VoteActionType;
import com.tortaro.azelf.event.data.EventData;

public class ResolutionActionData extends EventData {

	public ResolutionActionData(String resolutionId, VoteActionType action) {
		set("resolutionId", resolutionId);
		set("action", action);
	}
}
