package com.tortaro.anywherepad.resolution.handler;

import com.tortaro.anywherepad.resolution.ResolutionPublishState;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.data.ResolutionEvent;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.E.e.event.CloseWaitWindowEventData;
import com.tortaro.anywherepad.E.e.event.ResolutionRefreshEvent;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;
import com.tortaro.azelf.model.IModel;

/**
 * Records the final decision on a cached resolution, marks it ENDED, refreshes its views and
 * queues the database write.
 */
public class BroadcastRecordVoteHandler extends LogicEventHandler {

	@Override
	public void handleEvent(LogicEvent event) {
		IEventData eventData = event.getEventData();
		String resolutionId = (String) eventData.get("resolutionId");
		String decision = (String) eventData.get("decision");
		// decisionDate and resLastModDt are unboxed to long, so missing values throw before
		// anything changes.
		long decisionDate = (long) eventData.get("decisionDate");
		String decisionNo = (String) eventData.get("decisionNo");
		String decisionRemarks = (String) eventData.get("decisionRemarks");
		long resLastModDt = (long) eventData.get("resLastModDt");
		recordDecision(resolutionId, decision, decisionDate, decisionNo, decisionRemarks, resLastModDt);
	}

	private void recordDecision(String resolutionId, String decision, long decisionDate, String decisionNo,
			String decisionRemarks, long resLastModDt) {
		Meeting resolution = ResolutionRegistry.getResolution(resolutionId);
		// An unknown id, or a timestamp not newer than the cached one, is ignored without a log
		// entry.
		if (resolution != null && resolution.getLastModDtLong() < resLastModDt) {
			// The decision date goes in as decimal text; for example, 1500 becomes "1500".
			resolution.recordDecision(ResolutionPublishState.ENDED, decision, new Long(decisionDate).toString(), decisionNo,
					decisionRemarks);

			IEvent displayResolutionDetailEvent = Events
					.newUIEvent(VotingEvent.DISPLAY_RESOLUTION_DETAIL_UI,
							new ResolutionRefreshEvent(resolution.getId()), IModel.class)
					.build();
			Application.raiseEvent(displayResolutionDetailEvent);

			IEvent refreshCoverPageEvent = Events
					.newUIEvent(VotingEvent.REFRESH_MEETING_COVER_PAGE,
							new CloseWaitWindowEventData(resolution.getId(), false), IModel.class)
					.build();
			Application.raiseEvent(refreshCoverPageEvent);

			// The database event carries the whole resolution object, so it includes the decision
			// just written.
			ResolutionEvent resolutionEvent = new ResolutionEvent(resolution);
			Application.raiseEvent(Events.newDatabaseEvent(VotingEvent.RECORD_DECISION_DB, resolutionEvent).build());
		}
	}

}
