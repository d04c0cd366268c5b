package com.tortaro.anywherepad.resolution.event;

import com.tortaro.anywherepad.participant.info.model.ParticipantInfo;
import com.tortaro.azelf.event.data.EventData;

/**
 * Wraps one ParticipantInfo object under the single key participantInfo.
 */
public class ParticipantInfoEvent extends EventData {
	private static final long serialVersionUID = -4761660338454774734L;

	public ParticipantInfoEvent(ParticipantInfo participantInfo) {
		set("participantInfo", participantInfo);
	}
}
