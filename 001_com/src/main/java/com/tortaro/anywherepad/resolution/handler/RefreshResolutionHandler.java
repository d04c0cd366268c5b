/*
 * Decides whether a cached resolution needs re-downloading. It compares the registry copy's
 * last-modified time with the one in the incoming event and, only if the incoming one is newer,
 * raises GET_UPDATED_RESOLUTION with a RESTART download request.
 */
package com.tortaro.anywherepad.resolution.handler;

import com.tortaro.anywherepad.resolution.DownloadAction;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionViewerDownloadEvent;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;

public class RefreshResolutionHandler extends LogicEventHandler {

	@Override
	public void handleEvent(LogicEvent event) {
		IEventData eventData = event.getEventData();
		String resolutionId = (String) eventData.get("resolutionId");
		long resLastModDt = (long) eventData.get("resLastModDt");
		refreshResolution(resolutionId, resLastModDt);
	}

	private void refreshResolution(String resolutionId, long resLastModDt) {
		// The resolution is dereferenced below without a null check, so the id must already be in
		// the registry.
		Meeting resolution = ResolutionRegistry.getResolution(resolutionId);
		ResolutionRegistry.setFirstTimeLoad(resolutionId, true);
		// The incoming time must be strictly newer. With a local time of 1000, an incoming 1500
		// triggers the download, while 1000 or 900 does nothing. The first-time-load flag above is
		// set in every case.
		if (resolution.getLastModDtLong() < resLastModDt) {

			IEvent resolutionViewerDownloadEvent = Events
					.newLogicEvent(VotingEvent.GET_UPDATED_RESOLUTION, new ResolutionViewerDownloadEvent(resolutionId,
							DownloadAction.RESTART), null)
					.build();
			Application.raiseEvent(resolutionViewerDownloadEvent);
		}
	}

}
