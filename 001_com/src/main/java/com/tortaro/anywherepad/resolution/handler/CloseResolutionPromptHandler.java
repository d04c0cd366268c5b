/*
 * Closes the resolution prompt in two steps. It first marks the resolution for first-time load in
 * ResolutionRegistry, then raises a UI event that closes the wait window. That event carries a
 * callback which, when run, raises the CLOSE_PROMPT UI event for the resolution.
 */
package com.tortaro.anywherepad.resolution.handler;

import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.E.e.event.CallbackEvent;
import com.tortaro.anywherepad.E.e.event.ResolutionPromptEvent;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;
import com.tortaro.azelf.model.IModel;

public class CloseResolutionPromptHandler extends LogicEventHandler {

	@Override
	public void handleEvent(LogicEvent event) {
		IEventData eventData = event.getEventData();
		String resolutionId = (String) eventData.get("resolutionId");
		closeResolution(resolutionId);
	}

	void closeResolution(String resolutionId) {
		ResolutionRegistry.setFirstTimeLoad(resolutionId, true);
		// The prompt event is built now, from the registry entry as it stands at this moment, but
		// it is raised only from inside the callback, once the wait-window handler runs it.
		IEvent eventPrompt = Events.newUIEvent(VotingEvent.CLOSE_PROMPT,
				new ResolutionPromptEvent(ResolutionRegistry.getResolution(resolutionId)), IModel.class).build();
		CallbackEvent callbackEvent = new CallbackEvent(() -> {
			Application.raiseEvent(eventPrompt);
		});
		IEvent closeWaitWindowEvent = Events
				.newUIEvent(VotingEvent.CLOSE_RESOLUTION_WAIT_WINDOW, callbackEvent, IModel.class).build();
		Application.raiseEvent(closeWaitWindowEvent);
	}
}
