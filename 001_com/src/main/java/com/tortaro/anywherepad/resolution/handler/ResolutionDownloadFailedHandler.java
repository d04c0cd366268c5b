/*
 * Turns a download-failure logic event into DOWNLOAD_FAILED_UI, after resetting the registry's
 * default first-time-load flag.
 */
package com.tortaro.anywherepad.resolution.handler;

import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.E.e.event.VoteResultEventData;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;
import com.tortaro.azelf.model.IModel;

public class ResolutionDownloadFailedHandler extends LogicEventHandler {

	@Override
	public void handleEvent(LogicEvent event) {
		ResolutionRegistry.setFirstTimeLoadDefault(false);

		// New result data is built from false and the "RESOLUTION_ID" key, which is written in
		// upper case here, rather than passing the event data through.
		VoteResultEventData resultData  = new VoteResultEventData(false,(String) event.getEventData().get("RESOLUTION_ID"));
		
		Application.raiseEvent(Events.newUIEvent(VotingEvent.DOWNLOAD_FAILED_UI, resultData, IModel.class).build());
	}

}
