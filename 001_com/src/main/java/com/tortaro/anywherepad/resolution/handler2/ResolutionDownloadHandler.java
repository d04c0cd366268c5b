package com.tortaro.anywherepad.resolution.handler2;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.resolution.ErrorCategory;
import com.tortaro.azelf.event.NetworkEvent;
import com.tortaro.azelf.event.handler.NetworkEventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles resolution file download events.
 */
public class ResolutionDownloadHandler extends NetworkEventHandler {

	/**
	 * Package-visible so ResolutionFileDownloader logs through this same logger.
	 */
	static final Logger LOG = LoggerFactory.getLogger(ResolutionDownloadHandler.class);

	/**
	 * Default builder for resolution file paths.  Uses the built-in resolution-dir structure.
	 */
	static final DownloadPathBuilder DEFAULT_PATH_BUILDER = new DefaultDownloadPathBuilder();

	//=========================================================================
	// Event handling

	public void handleEvent(NetworkEvent event) {
		// Any other event data type fails this cast before the try block, so no failure is
		// recorded on a result.
		DownloadEventData downloadEventData = (DownloadEventData) event.getEventData();

		try {
			// Begin downloading the file.
			(new ResolutionFileDownloader(downloadEventData)).download();

		} catch (Exception e) {
			LOG.error("Exception during download.", e);
			// Every exception, including file-write failures, is recorded as the same network
			// download failure on the shared result.
			reportDownloadError(downloadEventData.getDownloadResult());

		}
	}
	
	//=========================================================================
	// Utilities

	/**
	 * Records a generic network download failure on the result.
	 *
	 * @param result	Result object (failure recorded).
	 */
	static void reportDownloadError(DownloadResult result) {
		// The NETWORK category makes DownloadResult.reportResult show the default failure notice.
		result.setFailure(MessageKey.OFFLINE_MODE_DOWNLOAD_ERROR, UiText.MEETING_SCHEDULE_DOWNLOAD, ErrorCategory.NETWORK);
	}

}
