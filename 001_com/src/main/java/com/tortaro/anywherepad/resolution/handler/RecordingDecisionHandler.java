/*
 * Moves a registered resolution into the RECORDING_DECISION state. It sets the status in memory
 * and recounts votes, then raises UI refreshes for the user's own vote, the detail, the voter
 * list, the results and the cover page. It closes the current prompt and, for a show-of-hands
 * resolution, opens the record-decision dialog. The status change is persisted through a database
 * event raised after all the UI events.
 */
package com.tortaro.anywherepad.resolution.handler;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.resolution.ResolutionPublishState;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.data.ResolutionStatusEvent;
import com.tortaro.anywherepad.E.e.event.CloseWaitWindowEventData;
import com.tortaro.anywherepad.E.e.event.ResolutionIdEvent;
import com.tortaro.anywherepad.E.e.event.ResolutionPromptEvent;
import com.tortaro.anywherepad.E.e.event.ResolutionRefEventData;
import com.tortaro.anywherepad.E.e.event.ResolutionRefreshEvent;
import com.tortaro.anywherepad.E.e.event.VoteCountEventData;
import com.tortaro.anywherepad.E.e.event.VoterEvent;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;
import com.tortaro.azelf.model.IModel;

import org.apache.commons.lang3.mutable.MutableInt;

/**
 * This class moves a resolution into the recording-decision state.
 *
 */
public class RecordingDecisionHandler extends LogicEventHandler {

	@Override
	public void handleEvent(LogicEvent event) {

		// Only the "resolutionId" key is read from the event data.
		updateRecordingStatus((String)event.getEventData().get("resolutionId"));
	}
	
	/**
	 *  This method will update {@link ResolutionPublishState} to RECORDING_DECISION
	 */
	private void updateRecordingStatus(String resolutionId){

		Meeting resolution=ResolutionRegistry.getResolution(resolutionId);
		ResolutionPublishState publishState = ResolutionPublishState.RECORDING_DECISION;

		// The status code is set in the model before any event is raised.
		resolution.setStatus(publishState.getCode());

		// The counters start at zero and countVotes fills them as out-parameters for the results
		// event.
		MutableInt yesVote = new MutableInt(0);
		MutableInt noVote = new MutableInt(0);
		MutableInt abstentionVote = new MutableInt(0);
		MutableInt message = new MutableInt(0);
		// Count votes
		resolution.countVotes(yesVote, noVote, abstentionVote, message);
		
		// The voter is looked up for the logged-in user and may be null when that user is not a
		// voter.
		Application.raiseEvent(Events
				.newUIEvent(VotingEvent.DISPLAY_MY_VOTE_UI,
						new VoterEvent(resolution.getId(), resolution.getVoterByUserId(AppContext.getLoginUser().getUserId())),
						IModel.class)
				.build());
		
		Application.raiseEvent(Events
				.newUIEvent(VotingEvent.DISPLAY_RESOLUTION_DETAIL_UI, new ResolutionRefreshEvent(resolutionId), IModel.class)
				.build());

		Application.raiseEvent(Events
				.newUIEvent(VotingEvent.DISPLAY_VOTERS_UI, new ResolutionRefEventData(resolutionId), IModel.class)
				.build());

		Application.raiseEvent(Events
				.newUIEvent(VotingEvent.DISPLAY_VOTE_RESULTS_UI, new VoteCountEventData(yesVote.intValue(), noVote.intValue(),
						abstentionVote.intValue(), message.intValue(), resolutionId), IModel.class)
				.build());
		
		// The cover-page update uses a CloseWaitWindowEventData with no flags set.
		Application.raiseEvent(Events
				.newUIEvent(VotingEvent.REFRESH_MEETING_COVER_PAGE, new CloseWaitWindowEventData(resolution.getId()), IModel.class)
				.build());
		
		ResolutionPromptEvent promptEvent = new ResolutionPromptEvent(resolution);
		// For a show-of-hands resolution, closeOnDismiss is false and the record-decision dialog
		// is raised next. Otherwise the prompt closes on dismiss and no dialog follows.
		promptEvent.setCloseOnDismiss(!resolution.isShowOfHands());
		
		Application.raiseEvent(Events
				.newUIEvent(VotingEvent.CLOSE_PROMPT, promptEvent , IModel.class)
				.build());
		
		if(resolution.isShowOfHands()) {
			Application.raiseEvent(Events
					.newUIEvent(VotingEvent.DISPLAY_RECORD_DECISION_DIALOG, new ResolutionIdEvent(resolutionId), IModel.class)
					.build());
		}
		
		// The new state is persisted last, paired with the same publishState that was applied to
		// the model.
		Application.raiseEvent(Events.newDatabaseEvent(VotingEvent.CHANGE_RESOLUTION_STATUS_DB,new ResolutionStatusEvent(resolutionId, publishState)).build());
	}

}
