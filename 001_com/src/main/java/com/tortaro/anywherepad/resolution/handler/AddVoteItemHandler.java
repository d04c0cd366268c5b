/*
 * Turns a local add-vote-item logic event into a network event. It reads the meeting, agenda,
 * subject and vote method from the event data, records the meeting as the current one in the
 * shared ResolutionRegistry, and raises ADD_VOTE_ITEM_NETWORK carrying those four values.
 */
package com.tortaro.anywherepad.resolution.handler;

import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.data.UpdateVoteItemData;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;

public class AddVoteItemHandler extends LogicEventHandler {

	@Override
	public void handleEvent(LogicEvent event) {
		IEventData eventData = event.getEventData();
		String meetingId = (String) eventData.get("meetingId");
		String agendaId = (String) eventData.get("agendaId");
		String subject = (String) eventData.get("subject");
		String voteMethod = (String) eventData.get("voteMethod");
		addVoteItem(meetingId, agendaId, subject, voteMethod);
	}

	private void addVoteItem(String meetingId, String agendaId, String subject, String voteMethod) {
		// The current meeting id is stored before the network event is built and raised, so it is
		// already set when that event goes out.
		ResolutionRegistry.setCurrentMeetingId(meetingId);
		UpdateVoteItemData updateVoteItemData = new UpdateVoteItemData(meetingId, agendaId, subject, voteMethod);
		IEvent addVoteItemNetworkEvent = Events.newNetworkEvent(VotingEvent.ADD_VOTE_ITEM_NETWORK, updateVoteItemData).build();
		Application.raiseEvent(addVoteItemNetworkEvent);
	}

}
