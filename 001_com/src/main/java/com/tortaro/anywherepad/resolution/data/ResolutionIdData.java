/*
 * Stores one resolution id under the "resolutionId" key of an EventData, with nothing else
 * attached.
 */
package com.tortaro.anywherepad.resolution.data;

import com.tortaro.azelf.event.data.EventData;

public class ResolutionIdData extends EventData {

	private static final long serialVersionUID = -3616152315187300732L;

	public ResolutionIdData(String resolutionId) {
		set("resolutionId", resolutionId);
	}
}
