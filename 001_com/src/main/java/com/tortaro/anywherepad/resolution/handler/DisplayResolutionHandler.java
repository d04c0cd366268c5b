/*
 * Shows the dashboard for one resolution. It first lets a supplied window verify the resolution,
 * then tallies votes, records whether the logged-in user is a voter or an organiser, and raises UI
 * events for the detail, the user's own vote, the results and the voter list. If the resolution is
 * not registered, it logs the problem and may request one fresh download tagged
 * VIEW_RESOLUTION_DASHBOARD instead of displaying anything. Finally it clears the resolution's
 * first-time-load flag.
 */
package com.tortaro.anywherepad.resolution.handler;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.overlay.ResolutionDisplayer;
import com.tortaro.anywherepad.resolution.DownloadAction;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionViewEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionViewerDownloadEvent;
import com.tortaro.anywherepad.E.e.event.ResolutionRefEvent;
import com.tortaro.anywherepad.E.e.event.ResolutionRefEventData;
import com.tortaro.anywherepad.E.e.event.ResolutionRefreshEvent;
import com.tortaro.anywherepad.E.e.event.VoteCountEventData;
import com.tortaro.anywherepad.E.e.event.VoterEvent;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.event.handler.LogicEventHandler;
import com.tortaro.azelf.model.IModel;

import org.apache.commons.lang3.mutable.MutableInt;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisplayResolutionHandler extends LogicEventHandler {
	
	/**
	 * The Logger object for this class.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(DisplayResolutionHandler.class);
	
	@Override
	public void handleEvent(LogicEvent event) {
		
		// Every input is read from the event data by string key.
		IEventData dataEvent  = event.getEventData();
		String resolutionId   = (String)dataEvent.get("resolutionId");
		// Verification is raised before the dashboard is built.
		verifyDashboard(dataEvent, resolutionId);
		// Casting to boolean unboxes the value, so "initialLoad" and "closeWaitWindow" must be
		// present; a missing key throws NullPointerException.
		boolean initialLoad   = (boolean)dataEvent.get("initialLoad");
		boolean fromNotifcation =  (boolean)dataEvent.get("closeWaitWindow");
		displayDashboard(resolutionId, initialLoad, fromNotifcation, (DownloadAction)dataEvent.get("downloadAction"));
		
	}
	
	private void verifyDashboard(IEventData dataEvent, String resolutionId) {

		// Only a ResolutionViewEvent carries a window; other event data, or a null window, skips
		// verification.
		if (dataEvent instanceof ResolutionViewEvent) {
			ResolutionDisplayer resDisplayer = ((ResolutionViewEvent) dataEvent).getWindow();
			if (resDisplayer != null) {
				// This step uses raiseSyncEvent, while every other event in this handler goes
				// through raiseEvent.
				Application.raiseSyncEvent(Events
						.newUIEvent(VotingEvent.VERIFY_RESOLUTION_DASHBOARD, new ResolutionRefEvent(resDisplayer, resolutionId), IModel.class)
						.build());
			}
		}
	}
	
	/**
	 *  This method is used to display dashboard
	 */
	private void displayDashboard(String resolutionId, boolean initialLoad, boolean fromNotifcation, DownloadAction downloadAction) {
		
		Meeting resolution = ResolutionRegistry.getResolution(resolutionId);
		if (resolution == null) {
			LOGGER.error("Resolution {} is not found. Cannot display.", resolutionId);
			// The download request carries VIEW_RESOLUTION_DASHBOARD. If this method runs again
			// with that action and the resolution is still missing, this check fails and no
			// further request is raised, so retries stop after one.
			if (downloadAction != DownloadAction.VIEW_RESOLUTION_DASHBOARD) {
				LOGGER.info("Resolution details is not yet downloaded, trying to download it again.");
				ResolutionViewerDownloadEvent event = new ResolutionViewerDownloadEvent(resolutionId, DownloadAction.VIEW_RESOLUTION_DASHBOARD);
				Application.raiseEvent(Events.newLogicEvent(VotingEvent.GET_UPDATED_RESOLUTION, event, null).build());
			}
			return;
		}
		// The logged-in user's id is used for both the voter lookup and the organiser check.
		String userId = AppContext.getLoginUser().getUserId();
		MutableInt yesVote = new MutableInt(0);
		MutableInt noVote = new MutableInt(0);
		MutableInt abstainVote = new MutableInt(0);
		MutableInt message = new MutableInt(0);
		// myVote is null when the user is not a voter; it is still passed to the my-vote event
		// below.
		Voter2 myVote = resolution.getVoterByUserId(userId);
		resolution.countVotes(yesVote, noVote, abstainVote, message);
		resolution.sortVoters();
		// This method only ever sets these registry flags to true and never resets them to false.
		if (myVote !=null && myVote.hasValidRole()) {
			ResolutionRegistry.setUserVoter(resolutionId, true);
		}
		// Every organiser is compared; duplicate matches simply set the same flag again.
		resolution.getOrganisers().forEach(organiser -> {
			if (organiser.getUserId().equals(userId)) {
				ResolutionRegistry.setUserOrganiser(resolutionId, true);
			}
		});
		Application.raiseEvent(Events
				.newUIEvent(VotingEvent.DISPLAY_RESOLUTION_DETAIL_UI, new ResolutionRefreshEvent(resolutionId), IModel.class)
				.build());
		// The my-vote panel is refreshed on the initial load or on a RESTART, REFRESH or
		// VIEW_RESOLUTION_DASHBOARD action; any other action leaves it unchanged.
		if (initialLoad || DownloadAction.RESTART == downloadAction || DownloadAction.REFRESH == downloadAction
				|| DownloadAction.VIEW_RESOLUTION_DASHBOARD == downloadAction) {
			Application.raiseEvent(Events
					.newUIEvent(VotingEvent.DISPLAY_MY_VOTE_UI, new VoterEvent(resolutionId, myVote), IModel.class)
					.build());
		}
		Application.raiseEvent(Events
				.newUIEvent(VotingEvent.DISPLAY_VOTE_RESULTS_UI, new VoteCountEventData(yesVote.intValue(), noVote.intValue(), abstainVote.intValue(), message.intValue(), resolutionId), IModel.class)
				.build());
		Application.raiseEvent(Events
				.newUIEvent(VotingEvent.DISPLAY_VOTERS_UI, new ResolutionRefEventData(resolutionId), IModel.class)
				.build());
		// The "closeWaitWindow" value decides whether the wait window is closed.
		if(fromNotifcation) {
			Application.raiseEvent(Events
					.newUIEvent(VotingEvent.CLOSE_RESOLUTION_WAIT_WINDOW, new EventData(), IModel.class)
				.build());
		}
		
		// The first-time-load flag is cleared only after all display events have been raised, and
		// only on the path where the resolution was found.
		ResolutionRegistry.setFirstTimeLoad(resolutionId, false);
	}

}
