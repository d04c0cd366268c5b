/*
 * Carries a resolution id under "resolutionId", the key ResolutionDeleteHandler reads to choose
 * the row to delete.
 */
package com.tortaro.anywherepad.resolution.event.data;

import com.tortaro.azelf.event.data.EventData;

public class ResolutionIdEvent extends EventData {

	private static final long serialVersionUID = -3331634872658938958L;

	public ResolutionIdEvent(String resolutionId) {
		set("resolutionId", resolutionId);
	}

}
