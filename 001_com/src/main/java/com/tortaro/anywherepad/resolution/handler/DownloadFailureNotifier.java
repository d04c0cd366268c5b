/*
 * Reports a failed resolution download in two steps. The static raiseDownloadFailed methods raise
 * a DOWNLOAD_FAILED logic event holding a message and a resolution id. handleEvent takes such
 * VoteResultEventData, resets the registry's default first-time-load flag, and passes the same
 * data on as DOWNLOAD_FAILED_UI.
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

public class DownloadFailureNotifier extends LogicEventHandler {

	@Override
	public void handleEvent(LogicEvent event) {

		VoteResultEventData resultData = (VoteResultEventData) event.getEventData();
		
		// The flag is reset before the UI event is raised.
		ResolutionRegistry.setFirstTimeLoadDefault(false);
		Application.raiseEvent(Events.newUIEvent(VotingEvent.DOWNLOAD_FAILED_UI, resultData, IModel.class).build());
	}
	
	public static void raiseDownloadFailed(String resolutionId) {
		// The one-argument form supplies an empty message.
		raiseDownloadFailed("", resolutionId);
	}
	
	public static void raiseDownloadFailed(String message, String resolutionId) {
		Application.raiseEvent(
				Events.newLogicEvent(VotingEvent.DOWNLOAD_FAILED, 
						new VoteResultEventData(message, resolutionId), null)
				.build()
		);
	}
}
