/*
 * Applies a batch of resolutions received for a meeting. Each resolution in the delta is stored in
 * ResolutionRegistry, replacing any entry with the same id. For each one, a
 * DISPLAY_RESOLUTION_DETAIL logic event and a database event that inserts or updates it on the
 * device are then raised. Any exception is logged and swallowed, so no failure reaches the caller.
 */
package com.tortaro.anywherepad.resolution.handler;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.data.ResolutionDataEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionViewEvent;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.ResolutionDelta;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateMeetingResolutionsHandler extends LogicEventHandler {

	private static final Logger logger = LoggerFactory.getLogger(UpdateMeetingResolutionsHandler.class);

	@Override
	public void handleEvent(LogicEvent event) {
		IEventData eventData = event.getEventData();
		RemoteMeetingDetails meeting = (RemoteMeetingDetails) eventData.get("meeting");
		ResolutionDelta resolutionDelta = (ResolutionDelta) eventData.get("resolutions");
		User loginUser = (User) eventData.get("loginUser");
		// A failure part-way through the loop leaves the resolutions already processed stored,
		// with their events raised, and skips the rest.
		try {
			updateResolutions(meeting, resolutionDelta, loginUser);
		} catch (Exception e) {
			logger.error("Could not update Meeting Resolutions.", e);
		}
	}

	private void updateResolutions(RemoteMeetingDetails meeting, ResolutionDelta resolutionDelta, User loginUser) {
		for (Meeting resolution : resolutionDelta.getResolutions()) {
			if (!ResolutionRegistry.containsResolution(resolution.getId())) {
			}
			ResolutionRegistry.putResolution(resolution.getId(), resolution);
			Application.raiseEvent(Events
					.newLogicEvent(VotingEvent.DISPLAY_RESOLUTION_DETAIL, new ResolutionViewEvent(resolution.getId()), null).build());
			// The database event carries the logged-in user from the event data alongside the
			// resolution.
			Application.raiseEvent(Events.newDatabaseEvent(VotingEvent.INSERT_OR_UPDATE_RESOLUTION_TO_DEVICE_DB, new ResolutionDataEvent(resolution, loginUser)).build());
		}
	}

}
