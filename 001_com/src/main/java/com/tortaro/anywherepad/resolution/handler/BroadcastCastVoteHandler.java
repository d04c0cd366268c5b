package com.tortaro.anywherepad.resolution.handler;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionVoteEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionViewEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionVoteRecordEvent;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.E.e.event.CloseWaitWindowEventData;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;
import com.tortaro.azelf.model.IModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Applies a received vote to a cached resolution, refreshes the detail view and cover page, then
 * queues the database write.
 */
public class BroadcastCastVoteHandler extends LogicEventHandler {

	private static final Logger logger = LoggerFactory.getLogger(BroadcastCastVoteHandler.class);

	@Override
	public void handleEvent(LogicEvent event) {
		IEventData eventData = event.getEventData();
		castVote((ResolutionVoteEvent) eventData);
	}

	private void castVote(ResolutionVoteEvent voteEvent) {
		String resolutionId = (String) voteEvent.get("resolutionId");
		String voterUserId = (String) voteEvent.get("userId");
		String vote = (String) voteEvent.get("vote");
		String notes = (String) voteEvent.get("notes");
		// These are cast to Long and unboxed, so a missing value throws before the registry
		// lookup.
		long voteDt = (Long) voteEvent.get("voterLastModDt");
		long resLastModDt = (Long) voteEvent.get("resLastModDt");

		Meeting resolution = ResolutionRegistry.getResolution(resolutionId);
		if (resolution == null) {
			logger.error("Resolution {} is not found. Cannot process cast vote.", resolutionId);
			return;
		}

		// A vote whose resolution timestamp is not newer than the cached one is dropped without a
		// log entry.
		if (resolution.getLastModDtLong() < resLastModDt) {
			Voter2 voter = resolution.getVoterByUserId(voterUserId);

			if (voter == null) {
				logger.error("Voter {} is not found. Cannot process cast vote", voterUserId);
			} else {
				voter.setVote(vote);
				voter.setNotes(notes);
				// The vote time is stored as decimal text; for example, 1500 becomes "1500".
				voter.setVoteDt(new Long(voteDt).toString());
				voter.setVotedByUserId(voteEvent.getVoteDt());
				voter.setVotedByName(voteEvent.getVotedBy());

				// Tells the detail view whether the vote belongs to the logged-in user. With no
				// logged-in user this is false.
				boolean isCurrentUserVoter = false;
				if (AppContext.getLoginUser() != null) {
					isCurrentUserVoter = voterUserId.equals(AppContext.getLoginUser().getUserId());
				}
				Application.raiseEvent(Events.newLogicEvent(VotingEvent.DISPLAY_RESOLUTION_DETAIL,
						new ResolutionViewEvent(resolution.getId(), isCurrentUserVoter, false), null).build());
				Application.raiseEvent(Events
						.newUIEvent(VotingEvent.REFRESH_MEETING_COVER_PAGE,
								new CloseWaitWindowEventData(resolution.getId(), false), IModel.class)
						.build());
				// The database event is raised last and carries the same voter object just changed
				// in place.
				Application.raiseEvent(Events
						.newDatabaseEvent(VotingEvent.CAST_VOTE_DB,
								new ResolutionVoteRecordEvent(resolutionId, voter))
						.build());
			}
		}
	}

}
