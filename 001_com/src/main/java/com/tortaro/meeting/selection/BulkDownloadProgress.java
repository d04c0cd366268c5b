/*
 * Drives the shared progress bar dialog and meeting list downloader as the DownloadCallback a bulk
 * download reports to. onStart pauses list updates, switches the dialog to a smooth 0–100 bar and
 * marks the instance started. onProgress turns the byte count into a percentage of the latest
 * total. setTotal swaps in a new total and redraws once started. onFinish refreshes the list,
 * resumes updates and fires success and done, while cancellation is read straight from the dialog.
 */
package com.tortaro.meeting.selection;

import com.tortaro.anywherepad.ProgressBarDialog;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.meeting.MeetingListDownloader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The callback used by the {@link BulkDownloadWorker} to notify the
 * calling code about the download progress.
 * 
 * <p>
 * This makes the use of progress bar dialogs to display these events to
 * the user.
 *
 */
public class BulkDownloadProgress implements DownloadCallback {
	
	private static final Logger log = LoggerFactory.getLogger(BulkDownloadProgress.class);
	
	private final int meetingCount;
	
	private long totalBytes;
	
	private long downloadedBytes;
	
	private boolean started = false;
	
	/**
	 * Starts at zero, so the first onProgress call logs; after that only every fifth call logs.
	 */
	private int updateCountdown; 
	
	public BulkDownloadProgress(int meetingCount) {
		this.meetingCount = meetingCount;
	}

	@Override
	public void onStart() {
		log.info("Started download of files in bulk download.");
		MeetingListDownloader.pauseUpdates();
		MeetingListDownloader.getInstance().fireStart();
		ProgressBarDialog.convertToSmooth();
		ProgressBarDialog.setProgressMax(100);
		started = true;
	}

	@Override
	public void onFinish() {
		int percent = (int) (downloadedBytes / (float) totalBytes * 100);
		log.info("Download finished at progress: {}% ({}/{})", percent, downloadedBytes, totalBytes);
		MeetingListDownloader.getInstance().refreshMeetingList();
		MeetingListDownloader.resumeUpdates();
		MeetingListDownloader.getInstance().fireSuccess();
		MeetingListDownloader.getInstance().fireDone();
	}

	@Override
	public void onProgress(long bytes) {
		downloadedBytes = bytes;
		// Percentage of the current total, truncated; for example, 30 of 120 bytes gives 25.
		int percent = (int) (bytes / (float) totalBytes * 100);
		updateCountdown -= 1;
		if (updateCountdown <= 0) {
			log.info("Download progress: {}% ({}/{})", percent, bytes, totalBytes);
			updateCountdown = 5;
		}
		ProgressBarDialog.setProgress(percent);
		// A count of zero selects the download-all message, matching the message
		// BulkDownloadRunner picks for the same count.
		if (meetingCount == 0) {
			ProgressBarDialog.setMessage(UiText.BULK_DOWNLOAD_DOWNLOAD_ALL_DISPLAY_WITH_PERCENTAGE
					.format(percent));
		} else {
			ProgressBarDialog.setMessage(
					UiText.BULK_DOWNLOAD_DOWNLOAD_DISPLAY_WITH_PERCENTAGE.format(meetingCount, percent));
		}
	}

	@Override
	public boolean isCancelled() {
		return ProgressBarDialog.isCancelled();
	}

	@Override
	public void setTotal(long size) {
		totalBytes = size;
		// Redraws with the new total only after onStart has turned the dialog into a smooth bar,
		// so an early total from the worker never touches the dialog.
		if (started) {
			onProgress(downloadedBytes);
		}
	}
}
