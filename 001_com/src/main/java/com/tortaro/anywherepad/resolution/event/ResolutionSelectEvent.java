/*
 * Event payload carrying a single resolution id under resolutionId.
 */
package com.tortaro.anywherepad.resolution.event;

import com.tortaro.azelf.event.data.EventData;

public class ResolutionSelectEvent extends EventData {
	private static final long serialVersionUID = 8182351004445850387L;
	
	public ResolutionSelectEvent(String resolutionId) {
		set("resolutionId", resolutionId);
	}
}
