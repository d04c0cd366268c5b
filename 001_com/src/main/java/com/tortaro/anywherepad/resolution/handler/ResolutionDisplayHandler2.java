package com.tortaro.anywherepad.resolution.handler;

import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.Resolution;
import com.tortaro.anywherepad.meeting2.ResolutionDelta;
import com.tortaro.anywherepad.E.e.event.ToggleEvent;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.model.IModel;

import java.util.concurrent.Semaphore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResolutionDisplayHandler2 extends ResolutionUpdateHandler {
	private static final Logger logger = LoggerFactory.getLogger(ResolutionDisplayHandler2.class);

	/**
	 * The semaphore is released in finally, so a waiter is freed even when displaying fails.
	 */
	@Override
	public void handleEvent(final LogicEvent event) {
		IEventData bean = event.getEventData();
		ResolutionDelta resdelta = (ResolutionDelta) bean.get("resolutions");
		Semaphore progressSemaphore = (Semaphore) bean.get("ProgressSemaphore");
		try {
			displayResolutions(resdelta);
		} catch (Exception e) {
			logger.error("Cannot display the resolution", e);
		} finally {
			if (progressSemaphore != null) {
				progressSemaphore.release();
			}
		}
	}

	/**
	 * Stores come first so the list refresh and the UI event see the new data.
	 */
	private void displayResolutions(ResolutionDelta resdelta) {
		storeResolutions(resdelta);
		refreshResolutionLists();

		ToggleEvent toggleEvent = new ToggleEvent();
		Application.raiseEvent(Events
				.newUIEvent(VotingEvent.ADD_RESOLUTION_UI, toggleEvent, IModel.class).build());
	}

	private void storeResolutions(ResolutionDelta resdelta) {
		for (Meeting m: resdelta.getResolutions()) {
			// Action type "D", in any case, removes the resolution from both registry maps and
			// builds no summary.
			if ("D".equalsIgnoreCase(m.getActionType())) {
				ResolutionRegistry.removeResolution(m.getId());
				ResolutionRegistry.removeResolutionByReference(m.getId());
				continue;
			}
			// Every other entry is registered and gets a Resolution summary under the same id.
			ResolutionRegistry.putResolution(m.getId(), m);

			Resolution r = new Resolution();
			r.setMeeting(m);
			r.setResolutionKey(m.getId());
			r.setConfidential(m.isPastRetention());
			populateDates(r, m);
			populateCompany(r, m);
			populateFlags(r, m);
			populateDocumentCount(r, m);
			ResolutionRegistry.putResolutionByReference(m.getId(), r);
		}
	}
}
