/*
 * Fills in missing participant details across every cached resolution when connection info for a
 * participant arrives. The user id is taken from the ConnectionInfo's password field. For each
 * resolution in ResolutionRegistry, it fills the empty fields of a matching organiser and a
 * matching voter from the connection info, and raises a database update for each one found.
 * DISPLAY_RESOLUTION_DETAIL is raised for every resolution, whether matched or not.
 */
package com.tortaro.anywherepad.resolution.handler;

import com.tortaro.anywherepad.meeting.Organiser;
import com.tortaro.anywherepad.net.message.model.ConnectionInfo;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.data.ResolutionOrganiserChangeEvent;
import com.tortaro.anywherepad.resolution.event.data.ResolutionVoteEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionViewEvent;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;

import org.apache.commons.lang3.StringUtils;

public class UpdateParticipantInfoHandler extends LogicEventHandler {

	@Override
	public void handleEvent(LogicEvent event) {
		IEventData eventData = event.getEventData();
		ConnectionInfo participantInfo = (ConnectionInfo) eventData.get("participantInfo");
		updateParticipantInfo(participantInfo);
	}

	private void updateParticipantInfo(ConnectionInfo participantInfo) {
		String userId = participantInfo.getPassword();
		for (Meeting meeting : ResolutionRegistry.getResolutions().values()) {
			String resolutionId = meeting.getId();
			Organiser organiser = meeting.getOrganiserByUserId(userId);
			if (organiser != null) {
				// Only empty fields are filled, so values already held are never overwritten. The
				// organiser takes its name from the host, its login id from the session key and
				// its email from the token.
				if (StringUtils.isEmpty(organiser.getName())) {
					organiser.setName(participantInfo.getHost());
				}
				if (StringUtils.isEmpty(organiser.getLoginId())) {
					organiser.setLoginId(participantInfo.getSessionKey());
				}
				if (StringUtils.isEmpty(organiser.getEmail())) {
					organiser.setEmail(participantInfo.getToken());
				}

				ResolutionOrganiserChangeEvent organiserChangeEvent = new ResolutionOrganiserChangeEvent(resolutionId,
						organiser);
				// The update event is raised for every matching organiser, even when no field was
				// empty.
				IEvent dbEvent = Events.newDatabaseEvent(VotingEvent.UPDATE_ORGANISER_DB, organiserChangeEvent).build();
				Application.raiseEvent(dbEvent);
			}

			Voter2 voter = meeting.getVoterByUserId(userId);
			if (voter != null) {
				if (StringUtils.isEmpty(voter.getName())) {
					voter.setName(participantInfo.getHost());
				}
				if (StringUtils.isEmpty(voter.getLoginId())) {
					voter.setLoginId(participantInfo.getSessionKey());
				}
				if (StringUtils.isEmpty(voter.getEmail())) {
					voter.setEmail(participantInfo.getToken());
				}
				if (StringUtils.isEmpty(voter.getGrp())) {
					voter.setGrp(participantInfo.getPath());
				}
				// This second name check only matters when the host was empty too, and the voter's
				// name then falls back to the token value. For example, an empty host and a set
				// token give the token as the name.
				if (StringUtils.isEmpty(voter.getName())) {
					voter.setName(participantInfo.getToken());
				}

				ResolutionVoteEvent voteEvent = new ResolutionVoteEvent(resolutionId, voter);
				IEvent dbEvent = Events.newDatabaseEvent(VotingEvent.UPDATE_VOTER_DB, voteEvent).build();
				Application.raiseEvent(dbEvent);
			}

			Application.raiseEvent(Events.newLogicEvent(VotingEvent.DISPLAY_RESOLUTION_DETAIL,
					new ResolutionViewEvent(resolutionId, true, false), null).build());
		}
	}

}
