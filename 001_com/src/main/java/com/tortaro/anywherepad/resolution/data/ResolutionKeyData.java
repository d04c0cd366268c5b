/*
 * Puts a single resolution id under "resolutionId", the same layout as ResolutionIdData.
 */
package com.tortaro.anywherepad.resolution.data;

import com.tortaro.azelf.event.data.EventData;

public class ResolutionKeyData extends EventData {

	private static final long serialVersionUID = -2833125150912338303L;

	public ResolutionKeyData(String resolutionId) {
		set("resolutionId", resolutionId);
	}
}
