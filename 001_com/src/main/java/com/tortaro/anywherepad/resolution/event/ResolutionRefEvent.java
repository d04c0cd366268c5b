/*
 * Event payload holding a single resolution id under the resolutionId key.
 */
package com.tortaro.anywherepad.resolution.event;

import com.tortaro.azelf.event.data.EventData;

public class ResolutionRefEvent extends EventData {
	private static final long serialVersionUID = -361156746118164451L;
	
	public ResolutionRefEvent(String resolutionId) {
		set("resolutionId", resolutionId);
	}
}
