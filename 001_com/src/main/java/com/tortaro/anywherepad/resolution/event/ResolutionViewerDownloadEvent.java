/*
 * Event payload for downloading a resolution by id, with flags for opening the viewer and for
 * downloading other data first, plus an optional progress semaphore. The constructors chain down
 * to the five-argument one, which defaults openResolutionViewer and downloadOtherDataFirst to
 * false and the semaphore to null.
 */
package com.tortaro.anywherepad.resolution.event;

import com.tortaro.anywherepad.resolution.DownloadAction;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.meetings.MeetingTask;

import java.util.concurrent.Semaphore;

public class ResolutionViewerDownloadEvent extends EventData {
	private static final long serialVersionUID = 5733652576606139388L;
	
	/**
	 * Kept outside the keyed values; null until setDownloadTarget runs.
	 */
	private MeetingTask downloadTarget;
	
	public ResolutionViewerDownloadEvent(String resolutionId, DownloadAction downloadAction) {
		this(resolutionId, downloadAction, false);
	}
	
	public ResolutionViewerDownloadEvent(String resolutionId, DownloadAction downloadAction, boolean openResolutionViewer) {
		this(resolutionId, downloadAction, openResolutionViewer, null);
	}

	public ResolutionViewerDownloadEvent(String resolutionId, DownloadAction downloadAction, boolean openResolutionViewer, Semaphore semaphore) {
		this(resolutionId, downloadAction, openResolutionViewer, semaphore, false);
	}	
	
	/**
	 * The download-other-data flag is stored under DOWNLOAD_OTHER_DATA_FIRST, not a camel-case
	 * key.
	 */
	public ResolutionViewerDownloadEvent(String resolutionId, DownloadAction downloadAction, boolean openResolutionViewer, Semaphore semaphore, boolean downloadOtherDataFirst) {
		set("resolutionId", resolutionId);
		set("downloadAction", downloadAction);
		set("openResolutionViewer", openResolutionViewer);
		set("ProgressSemaphore", semaphore);
		set("DOWNLOAD_OTHER_DATA_FIRST", downloadOtherDataFirst);
	}	

	public Semaphore getProgressSemaphore() {
		return (Semaphore)get("ProgressSemaphore");
	}

	/**
	 * Releases one permit on the semaphore and does nothing when none was given, so callers need
	 * no null check of their own.
	 */
	public void releaseProgress() {
		Semaphore progressSemaphore = (Semaphore)get("ProgressSemaphore");
		if (progressSemaphore != null) progressSemaphore.release();
	}

	public MeetingTask getDownloadTarget() {
		return downloadTarget;
	}

	public void setDownloadTarget(MeetingTask downloadTarget) {
		this.downloadTarget = downloadTarget;
	}
}
