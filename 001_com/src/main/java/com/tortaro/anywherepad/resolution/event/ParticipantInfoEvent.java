/*
 * Event payload wrapping one participant's connection info under the participantInfo key. It has
 * no getters, so listeners read the value by that key.
 */
package com.tortaro.anywherepad.resolution.event;

import com.tortaro.anywherepad.net.message.model.ConnectionInfo;
import com.tortaro.azelf.event.data.EventData;

public class ParticipantInfoEvent extends EventData {
	private static final long serialVersionUID = -4761660338454774734L;

	public ParticipantInfoEvent(ConnectionInfo participantInfo) {
		set("participantInfo", participantInfo);
	}
}
