/*
 * Forwards a call-for-vote request to the network by wrapping the resolution id from the logic
 * event data in a ResolutionIdData and raising it as CALL_FOR_VOTE_NETWORK, without touching any
 * local state.
 */
package com.tortaro.anywherepad.resolution.handler;

import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.data.ResolutionIdData;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;

public class CallForVoteHandler extends LogicEventHandler {

	@Override
	public void handleEvent(LogicEvent event) {
		IEventData eventData = event.getEventData();
		// This local variable holds the value found under the resolutionId key, and it is passed
		// on as the resolution id.
		String meetingId = (String) eventData.get("resolutionId");
		callForVote(meetingId);
	}

	private void callForVote(String resolutionId) {
		ResolutionIdData resolutionIdData = new ResolutionIdData(resolutionId);
		IEvent initResolutionViewEvent = Events.newNetworkEvent(VotingEvent.CALL_FOR_VOTE_NETWORK, resolutionIdData).build();
		Application.raiseEvent(initResolutionViewEvent);
	}

}
