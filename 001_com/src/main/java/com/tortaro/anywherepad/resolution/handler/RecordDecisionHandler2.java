/*
 * Records the final decision on a resolution. The five decision fields are read from the event,
 * applied to the registered resolution with state ENDED, and persisted through a database event.
 * The resolution detail and the meeting cover page are then refreshed.
 */
package com.tortaro.anywherepad.resolution.handler;

import com.tortaro.anywherepad.resolution.ResolutionPublishState;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.data.ResolutionEvent;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.E.e.event.CloseWaitWindowEventData;
import com.tortaro.anywherepad.E.e.event.ResolutionRefreshEvent;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;
import com.tortaro.azelf.model.IModel;

public class RecordDecisionHandler2 extends LogicEventHandler {


	@Override
	public void handleEvent(LogicEvent event) {
		IEventData data=event.getEventData();

		// Each value is read by string key and cast to String; a missing key arrives as null.
		recordDecision( (String)data.get("resolutionId") ,
						(String)data.get("decision") ,
						(String)data.get("decisionDate") ,
						(String)data.get("decisionNo") ,
						(String)data.get("decisionRemarks")) ;
	}

	/**
	 * This method is to record the decision from user.
	 */
	private void recordDecision(String resolutionId,String decision,String decisionDate,String decisionNo,String decisionRemarks) {
		
		Meeting resolution = ResolutionRegistry.getResolution(resolutionId);

		// The state is always ENDED; nothing in the event can choose another state.
		resolution.recordDecision(ResolutionPublishState.ENDED, decision, decisionDate, decisionNo, decisionRemarks);

		// The whole resolution object is persisted, after the in-memory update.
		Application.raiseEvent(Events.newDatabaseEvent(VotingEvent.RECORD_DECISION_DB, new ResolutionEvent(resolution)).build());
		
		Application.raiseEvent(Events
				.newUIEvent(VotingEvent.DISPLAY_RESOLUTION_DETAIL_UI, new ResolutionRefreshEvent(resolution.getId()), IModel.class)
				.build());

		CloseWaitWindowEventData update = new CloseWaitWindowEventData(resolution.getId());
		// Only the open flag is set here; the cancelled flag is left unset, unlike in the
		// vote-casting path.
		update.setWaitWindowOpen(true);

		Application.raiseEvent(
				Events.newUIEvent(VotingEvent.REFRESH_MEETING_COVER_PAGE, update, IModel.class).build());
	}

}
