/*
 * Event payload carrying only a resolution id under the resolutionId key.
 */
package com.tortaro.anywherepad.resolution.event;

import com.tortaro.azelf.event.data.EventData;

public class ResolutionIdEvent extends EventData {
	private static final long serialVersionUID = 5313514310882781069L;
	
	public ResolutionIdEvent(String resolutionId) {
		set("resolutionId", resolutionId);
	}
}
