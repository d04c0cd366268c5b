/*
 * Event payload pairing a resolution id with resLastModDt, a long stored under that key.
 */
package com.tortaro.anywherepad.resolution.event;

import com.tortaro.azelf.event.data.EventData;

public class ResolutionRevisionEvent extends EventData {
	private static final long serialVersionUID = 8182351004445850387L;
	
	public ResolutionRevisionEvent(String resolutionId, long resLastModDt) {
		set("resolutionId", resolutionId);
		set("resLastModDt", resLastModDt);
	}
}
