/*
 * Event payload carrying only a resolution id, stored under resolutionId.
 */
package com.tortaro.anywherepad.resolution.event;

import com.tortaro.azelf.event.data.EventData;

public class ResolutionQueryEvent extends EventData {
	private static final long serialVersionUID = -7699306873247709950L;
	
	public ResolutionQueryEvent(String resolutionId) {
		set("resolutionId", resolutionId);
	}
}
