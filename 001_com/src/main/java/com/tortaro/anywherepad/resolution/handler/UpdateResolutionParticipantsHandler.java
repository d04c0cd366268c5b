/*
 * Adds or updates one user's organiser and voter entries on a cached resolution when a newer
 * change arrives. The user's ConnectionInfo is found among the viewer's speakers, first by map key
 * and otherwise by matching the password field to the user id. Each role flag then decides on its
 * own whether an organiser or voter record is inserted or updated, and each change is followed by
 * the matching database event. DISPLAY_RESOLUTION_DETAIL is raised whenever the timestamp check
 * passes, even if neither flag is yes.
 */
package com.tortaro.anywherepad.resolution.handler;

import com.tortaro.anywherepad.meeting.Organiser;
import com.tortaro.anywherepad.net.message.model.ConnectionInfo;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.data.ResolutionOrganiserChangeEvent;
import com.tortaro.anywherepad.resolution.event.data.ResolutionOrganiserEvent;
import com.tortaro.anywherepad.resolution.event.data.ResolutionVoteEvent;
import com.tortaro.anywherepad.resolution.event.data.ResolutionVoterEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionViewEvent;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.YesNoUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class UpdateResolutionParticipantsHandler extends LogicEventHandler {

	@Override
	public void handleEvent(LogicEvent event) {
		IEventData eventData = event.getEventData();
		String resolutionId = (String) eventData.get("resolutionId");
		String userId = (String) eventData.get("userId");
		String isOrganiser = (String) eventData.get("isOrganiser");
		String isVoter = (String) eventData.get("isVoter");
		long resLastModDt = (long) eventData.get("resLastModDt");

		updateResolutionParticipants(resolutionId, userId, isOrganiser, isVoter, resLastModDt);
	}

	private void updateResolutionParticipants(String resolutionId, String userId, String isOrganiser, String isVoter, long resLastModDt) {
		Meeting meeting = ResolutionRegistry.getResolution(resolutionId);
		// Unknown ids, and timestamps not strictly newer than the local copy, are ignored. For
		// example, local 3000 with incoming 3000 does nothing.
		if (meeting != null && meeting.getLastModDtLong() < resLastModDt) {
			Map<String, ConnectionInfo> clients = SwtUtils.getViewer().getViewerData().getSpeakers();
			// firstNonNull prefers the direct map lookup, and the stream scan only matters when
			// the map is not keyed by this user id. If neither finds a match, connectionInfo is
			// null and the records keep their existing details.
			ConnectionInfo connectionInfo = (ConnectionInfo) ObjectUtils.firstNonNull(clients.get(userId),
					clients.values().stream().filter(s -> StringUtils.defaultString(userId).equals(s.getPassword()))
							.findFirst().orElse(null));

			addOrUpdateOrganiser(meeting, userId, isOrganiser, connectionInfo);
			addOrUpdateVoter(meeting, userId, isVoter, connectionInfo);
			Application.raiseEvent(Events.newLogicEvent(VotingEvent.DISPLAY_RESOLUTION_DETAIL,
					new ResolutionViewEvent(meeting.getId(), true, false), null).build());
		}
	}

	private void addOrUpdateOrganiser(Meeting meeting, String userId, String isOrganiser,
			ConnectionInfo connectionInfo) {
		// Nothing happens unless the flag is yes, so a flag that is not yes never removes an
		// existing organiser.
		if (YesNoUtils.isYes(isOrganiser)) {
			boolean isInsert = false;
			Organiser organiser = null;
			List<Organiser> organisers = meeting.getOrganisers();
			Optional<Organiser> organiserOpt = organisers.stream()
					.filter(s -> StringUtils.defaultString(userId).equals(s.getUserId())).findFirst();
			if (!organiserOpt.isPresent()) {
				isInsert = true;
				organiser = new Organiser();
			} else {
				organiser = organiserOpt.get();
			}
			organiser.setUserId(userId);
			// Unlike UpdateParticipantInfoHandler, this overwrites every field from the connection
			// info, even with empty values.
			if (connectionInfo != null) {
				organiser.setName(connectionInfo.getHost());
				organiser.setLoginId(connectionInfo.getSessionKey());
				organiser.setEmail(connectionInfo.getToken());
			}
			// A new organiser is appended to the resolution's own list before the insert event is
			// raised. An existing one is changed in place, and only an update event is raised.
			if (isInsert) {
				organisers.add(organiser);
				ResolutionOrganiserEvent orgEvent = new ResolutionOrganiserEvent(meeting.getId(), organiser);
				IEvent dbEvent = Events.newDatabaseEvent(VotingEvent.INSERT_ORGANISER_DB, orgEvent).build();
				Application.raiseEvent(dbEvent);
			} else {
				ResolutionOrganiserChangeEvent organiserChangeEvent = new ResolutionOrganiserChangeEvent(meeting.getId(),
						organiser);
				IEvent dbEvent = Events.newDatabaseEvent(VotingEvent.UPDATE_ORGANISER_DB, organiserChangeEvent).build();
				Application.raiseEvent(dbEvent);
			}
		}
	}

	private void addOrUpdateVoter(Meeting meeting, String userId, String isVoter, ConnectionInfo connectionInfo) {
		if (YesNoUtils.isYes(isVoter)) {
			boolean isInsert = false;
			Voter2 voter = null;
			List<Voter2> voters = meeting.getVoters();
			Optional<Voter2> voterOpt;
			// The search runs while holding the voter list's monitor, which excludes other code
			// that also synchronises on this list.
			synchronized (voters) {
				voterOpt = voters.stream().filter(s -> StringUtils.defaultString(userId).equals(s.getUserId()))
						.findFirst();
			}
			if (!voterOpt.isPresent()) {
				isInsert = true;
				voter = new Voter2();
			} else {
				voter = voterOpt.get();
			}
			voter.setUserId(userId);
			if (connectionInfo != null) {
				String name = connectionInfo.getHost();
				String email = connectionInfo.getToken();
				// The name falls back to the token value when the host is empty. For example, an
				// empty host and a set token give the token as the name.
				voter.setName(StringUtils.isEmpty(name) ? email : name);
				voter.setLoginId(connectionInfo.getSessionKey());
				voter.setEmail(email);
				voter.setGrp(connectionInfo.getPath());
			}
			// Insert and update use different event data types: ResolutionVoterEvent for an insert
			// and ResolutionVoteEvent for an update.
			if (isInsert) {
				voters.add(voter);
				ResolutionVoterEvent voterEvent = new ResolutionVoterEvent(meeting.getId(), voter);
				IEvent dbEvent = Events.newDatabaseEvent(VotingEvent.INSERT_VOTER_DB, voterEvent).build();
				Application.raiseEvent(dbEvent);
			} else {
				ResolutionVoteEvent voterEvent = new ResolutionVoteEvent(meeting.getId(), voter);
				IEvent dbEvent = Events.newDatabaseEvent(VotingEvent.UPDATE_VOTER_DB, voterEvent).build();
				Application.raiseEvent(dbEvent);
			}
		}
	}

}
