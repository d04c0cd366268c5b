/*
 * Sends an edited vote item over the network. It reads the resolution, agenda, subject and vote
 * method from the logic event, makes the resolution the current meeting in ResolutionRegistry, and
 * raises UPDATE_VOTE_ITEM_NETWORK with those values in a VoteItemEventData.
 */
package com.tortaro.anywherepad.resolution.handler;

import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.data.VoteItemEventData;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;

public class UpdateVoteItemHandler extends LogicEventHandler {

	@Override
	public void handleEvent(LogicEvent event) {
		IEventData eventData = event.getEventData();
		String resolutionId = (String) eventData.get("resolutionId");
		String agendaId = (String) eventData.get("agendaId");
		String subject = (String) eventData.get("subject");
		String voteMethod = (String) eventData.get("voteMethod");
		updateVoteItem(resolutionId, agendaId, subject, voteMethod);
	}

	private void updateVoteItem(String resolutionId, String agendaId, String subject, String voteMethod) {
		// The resolution id is stored as the current meeting id before the network event is
		// raised, in the same order AddVoteItemHandler uses.
		ResolutionRegistry.setCurrentMeetingId(resolutionId);
		VoteItemEventData voteItemEvent = new VoteItemEventData(resolutionId, agendaId, subject, voteMethod);
		IEvent updateVoteItemNetworkEvent = Events.newNetworkEvent(VotingEvent.UPDATE_VOTE_ITEM_NETWORK, voteItemEvent).build();
		Application.raiseEvent(updateVoteItemNetworkEvent);
	}

}
