/*
 * Moves a resolution into the recording-decision state when the incoming change is newer than the
 * local copy. It updates the in-memory status first and tallies the votes into four counters. It
 * then raises five UI events, for the user's own vote, the resolution detail, the voters, the
 * meeting cover page and the vote results. A final database event persists RECORDING_DECISION. An
 * unknown resolution id, or a timestamp that is not newer, leaves everything untouched.
 */
package com.tortaro.anywherepad.resolution.handler;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.resolution.ResolutionPublishState;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.data.ResolutionStatusEvent;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.E.e.event.CloseWaitWindowEventData;
import com.tortaro.anywherepad.E.e.event.ResolutionRefEventData;
import com.tortaro.anywherepad.E.e.event.ResolutionRefreshEvent;
import com.tortaro.anywherepad.E.e.event.VoteCountEventData;
import com.tortaro.anywherepad.E.e.event.VoterEvent;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;
import com.tortaro.azelf.model.IModel;

import org.apache.commons.lang3.mutable.MutableInt;

public class StartRecordingDecisionHandler extends LogicEventHandler {

	@Override
	public void handleEvent(LogicEvent event) {
		IEventData eventData = event.getEventData();
		String resolutionId = (String) eventData.get("resolutionId");
		long resLastModDt = (long) eventData.get("resLastModDt");
		startRecordingDecision(resolutionId, resLastModDt);
	}

	private void startRecordingDecision(String resolutionId, long resLastModDt) {
		Meeting resolution = ResolutionRegistry.getResolution(resolutionId);
		// The null check turns an unregistered id into a no-op. The timestamp check skips stale or
		// repeated notices; for example, local 2000 with incoming 2000 does nothing.
		if (resolution != null && resolution.getLastModDtLong() < resLastModDt) {
			// The status is set on the shared registry object before any UI event is raised, so
			// handlers that read the resolution see the new state.
			resolution.setStatus(ResolutionPublishState.RECORDING_DECISION.getCode());
			// Synchronise Vote Statistics
			MutableInt voteAyeCount = new MutableInt(0);
			MutableInt voteNaiCount = new MutableInt(0);
			MutableInt voteAbsentVoteCount = new MutableInt(0);
			MutableInt voteAbstainCount = new MutableInt(0);
			// countVotes fills the four counters as out-parameters. They are read only when the
			// vote results event is built below.
			resolution.countVotes(voteAyeCount, voteNaiCount, voteAbsentVoteCount, voteAbstainCount);

			IEvent displayMyVoteEvent = Events
					.newUIEvent(VotingEvent.DISPLAY_MY_VOTE_UI,
							new VoterEvent(resolution.getId(),
									resolution.getVoterByUserId(AppContext.getLoginUser().getUserId())),
							IModel.class)
					.build();
			Application.raiseEvent(displayMyVoteEvent);

			IEvent displayResolutionDetailEvent = Events
					.newUIEvent(VotingEvent.DISPLAY_RESOLUTION_DETAIL_UI,
							new ResolutionRefreshEvent(resolution.getId()), IModel.class)
					.build();
			Application.raiseEvent(displayResolutionDetailEvent);

			IEvent displayVotersEvent = Events
					.newUIEvent(VotingEvent.DISPLAY_VOTERS_UI, new ResolutionRefEventData(resolution.getId()),
							IModel.class)
					.build();
			Application.raiseEvent(displayVotersEvent);

			IEvent refreshCoverPageEvent = Events
					.newUIEvent(VotingEvent.REFRESH_MEETING_COVER_PAGE,
							new CloseWaitWindowEventData(resolution.getId(), false), IModel.class)
					.build();
			Application.raiseEvent(refreshCoverPageEvent);

			IEvent displayVoteResultsEvent = Events
					.newUIEvent(VotingEvent.DISPLAY_VOTE_RESULTS_UI,
							new VoteCountEventData(voteAyeCount.intValue(), voteNaiCount.intValue(),
									voteAbsentVoteCount.intValue(), voteAbstainCount.intValue(), resolutionId),
							IModel.class)
					.build();
			Application.raiseEvent(displayVoteResultsEvent);

			// The database write is raised last, after every UI update.
			Application.raiseEvent(Events.newDatabaseEvent(VotingEvent.CHANGE_RESOLUTION_STATUS_DB,
					new ResolutionStatusEvent(resolutionId, ResolutionPublishState.RECORDING_DECISION)).build());
		}
	}

}
