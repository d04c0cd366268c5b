/*
 * Applies one vote record to the registered resolution and recounts the tallies. It then raises a
 * database event to persist the vote, followed by UI events for the logged-in user's own vote, the
 * voter list, the results and the meeting cover page. The resolution is looked up by id in
 * ResolutionRegistry and used without a null check, so it must be registered before a vote
 * arrives.
 */
package com.tortaro.anywherepad.resolution.handler;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionVoteRecordEvent;
import com.tortaro.anywherepad.E.e.event.CloseWaitWindowEventData;
import com.tortaro.anywherepad.E.e.event.ResolutionRefEventData;
import com.tortaro.anywherepad.E.e.event.VoteCountEventData;
import com.tortaro.anywherepad.E.e.event.VoterEvent;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;
import com.tortaro.azelf.model.IModel;

import org.apache.commons.lang3.mutable.MutableInt;

public class CastVoteHandler2 extends LogicEventHandler{

	@Override
	public void handleEvent(LogicEvent event) {

		// The cast requires the event data to be a ResolutionVoteRecordEvent; any other type
		// throws ClassCastException.
		castVote((ResolutionVoteRecordEvent) event.getEventData());
	}

	/**
	 *  This method is used to cast a vote
	 */
	private void castVote(ResolutionVoteRecordEvent voteEvent) {
		String resolutionId = (String) voteEvent.get("resolutionId");
		String votedByUserId = (String) voteEvent.get("userId");
		Meeting resolution = ResolutionRegistry.getResolution(resolutionId);
		Voter2 voter = resolution.getVoterByUserId(votedByUserId);
		
		// A user with no voter entry leaves the model unchanged, but counting, the database event
		// and the UI refreshes below still run.
		if(voter != null) {
			voter.setName((String) voteEvent.get("name"));
			// The voter stores the VoteOption's code, not the enum itself.
			voter.setVote(((VoteOption) voteEvent.get("vote")).getCode());
			voter.setNotes((String) voteEvent.get("notes"));
			// The date and voted-by fields come from typed getters, separate from the "userId" key
			// that was used to find the voter.
			voter.setVoteDt(voteEvent.getFormattedVoteDt());
			voter.setVotedByUserId(voteEvent.getVotedByUserId());
			voter.setVotedByName(voteEvent.getVotedByName());
		}
		

		// These counters are out-parameters that countVotes fills. Starting at zero means a
		// resolution with no votes reports 0/0/0/0 in the results event.
		MutableInt yesVote = new MutableInt(0);
		MutableInt noVote = new MutableInt(0);
		MutableInt abstainVote = new MutableInt(0);
		MutableInt message = new MutableInt(0);
		// Count votes
		resolution.countVotes(yesVote, noVote, abstainVote, message);

		// The database event carries the raw vote event and is raised only after the in-memory
		// voter has been updated.
		Application.raiseEvent(Events.newDatabaseEvent(VotingEvent.CAST_VOTE_DB, voteEvent).build());

		// The my-vote panel is refreshed only when the updated voter is the logged-in user,
		// compared by the "userId" key read above.
		if( voter != null && votedByUserId.equals(AppContext.getLoginUser().getUserId()) ) {
			Application.raiseEvent(Events.newUIEvent(VotingEvent.DISPLAY_MY_VOTE_UI, new VoterEvent(resolutionId, voter), IModel.class).build());
		}

		Application.raiseEvent(Events
				.newUIEvent(VotingEvent.DISPLAY_VOTERS_UI, new ResolutionRefEventData(resolutionId), IModel.class)
				.build());

		Application.raiseEvent(Events
				.newUIEvent(VotingEvent.DISPLAY_VOTE_RESULTS_UI, new VoteCountEventData(yesVote.intValue(), noVote.intValue(),
						abstainVote.intValue(), message.intValue(), resolutionId), IModel.class)
				.build());

		// The cover-page update marks the wait window as both open and cancelled.
		CloseWaitWindowEventData update = new CloseWaitWindowEventData(resolution.getId());
		update.setWaitWindowOpen(true);
		update.setWaitWindowCancelled(true);

		Application.raiseEvent(
				Events.newUIEvent(VotingEvent.REFRESH_MEETING_COVER_PAGE, update, IModel.class).build());

	}
}
