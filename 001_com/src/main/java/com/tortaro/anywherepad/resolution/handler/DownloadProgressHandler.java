/*
 * Turns a DownloadProgressData event into a whole percentage and raises a UI event carrying the
 * formatted status text and that percentage.
 */
package com.tortaro.anywherepad.resolution.handler;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.E.e.event.ProgressEventData;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;
import com.tortaro.azelf.model.IModel;

public class DownloadProgressHandler extends LogicEventHandler {

	@Override
	public void handleEvent(LogicEvent event) {
		DownloadProgressData data = (DownloadProgressData) event.getEventData();
		// Float division times 100, truncated: 512 of 2048 bytes gives 25. A zero file size yields
		// NaN or Infinity, which the cast turns into 0 or Integer.MAX_VALUE; the latter is then
		// clipped to 100.
		int progress = (int) (((float) data.getDownloadedBytes() / (float) data.getFileSize()) * 100);

		// Clip to value 100.
		if (progress > 100) {
			progress = 100;
		}

		String statusText = MessageKey.RESOLUTION_DOWNLOAD_FILES.format(progress);
		Application.raiseEvent(Events
				.newUIEvent(VotingEvent.UPDATE_PROGRESS_UI, new ProgressEventData(statusText, progress), IModel.class)
				.build());
	}
}
