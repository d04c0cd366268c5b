/*
 * Stores one resolution under the "resolution" key, the key DecisionUpdateHandler reads back.
 */
package com.tortaro.anywherepad.resolution.event.data;

import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.azelf.event.data.EventData;

public class ResolutionEvent extends EventData {


	public ResolutionEvent(Meeting resolution) {
		set("resolution", resolution);
	}

}
