/*
 * Wraps a single delta id under the "deltaId" key, which DeltaIdSaveHandler reads back.
 */
package com.tortaro.anywherepad.resolution.event.data;

import com.tortaro.azelf.event.data.EventData;

public class DeltaIdEvent extends EventData {

	private static final long serialVersionUID = -2073115451365632144L;

	public DeltaIdEvent(String deltaId) {
		set("deltaId", deltaId);
	}

}
