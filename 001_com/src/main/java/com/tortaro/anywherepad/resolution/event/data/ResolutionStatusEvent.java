/*
 * Pairs a resolution id with a ResolutionPublishState under "resolutionId" and "status", the keys
 * ResolutionStatusHandler reads.
 */
package com.tortaro.anywherepad.resolution.event.data;

import com.tortaro.anywherepad.resolution.ResolutionPublishState;
import com.tortaro.azelf.event.data.EventData;

public class ResolutionStatusEvent extends EventData {

	public ResolutionStatusEvent(String resolutionId, ResolutionPublishState status) {
		set("resolutionId", resolutionId);
		set("status", status);
	}

}
