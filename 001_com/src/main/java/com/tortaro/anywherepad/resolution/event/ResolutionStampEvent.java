/*
 * Event payload pairing a resolution id with resLastModDt, a long autoboxed when stored.
 */
package com.tortaro.anywherepad.resolution.event;

import com.tortaro.azelf.event.data.EventData;

public class ResolutionStampEvent extends EventData {
	private static final long serialVersionUID = 4361003203961807567L;
	
	public ResolutionStampEvent(String resolutionId, long resLastModDt) {
		set("resolutionId", resolutionId);
		set("resLastModDt", resLastModDt);
	}
}
