/*
 * Handles a resolution download request: it reads the resolution id, download action, viewer flag
 * and progress semaphore from the event data, may refresh local data first, then asks the network
 * layer for the updated resolution. The optional prefetch refreshes the account list, re-fetches
 * annotations for files already present locally, and downloads signatures through
 * ResolutionDownloader. The portal request is raised asynchronously, so the semaphore and document
 * info travel inside DownloadResolutionData to its handler.
 */
package com.tortaro.anywherepad.resolution.handler;

import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.resolution.DownloadAction;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionViewerDownloadEvent;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.resolution.data.DownloadResolutionData;
import com.tortaro.anywherepad.resolution.event.data.ResolutionViewEvent;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;
import com.tortaro.meetings.MeetingTask;

import java.util.concurrent.Semaphore;

public class DownloadRequestHandler extends LogicEventHandler {
	/**
	 * Thread count for the prefetch when no user is logged in.
	 */
	private static final int defaultThreadCount = 2;
	private final AssigneeService resolutionCache;
	private final ResolutionDownloader downloader;

	public DownloadRequestHandler() {
		this(new AssigneeService(), new ResolutionDownloader());
	}
	
	/**
	 * Package-private constructor that lets callers in this package supply their own cache and
	 * downloader.
	 */
	DownloadRequestHandler(AssigneeService resolutionCache, ResolutionDownloader downloader) {
		super();
		this.resolutionCache = resolutionCache;
		this.downloader = downloader;
	}

	@Override
	public void handleEvent(final LogicEvent event) {
		ResolutionViewerDownloadEvent eventData = (ResolutionViewerDownloadEvent) event.getEventData();

		String meetingId = (String) eventData.get("resolutionId");
		DownloadAction downloadActions = (DownloadAction) eventData.get("downloadAction");
		// The casts unbox Boolean values, so a missing "openResolutionViewer" or
		// "DOWNLOAD_OTHER_DATA_FIRST" entry throws NullPointerException.
		boolean showResolutionViewer = (boolean) eventData.get("openResolutionViewer");
		boolean preDownload = (boolean) eventData.get("DOWNLOAD_OTHER_DATA_FIRST");

		if (preDownload) {
			prefetchResolution(meetingId);
		}
		requestDownload(meetingId, downloadActions, showResolutionViewer, (Semaphore)eventData.get("ProgressSemaphore"), eventData.getDownloadTarget());
	}

	private void prefetchResolution(String meetingId) {
		Meeting resolution = ResolutionRegistry.getResolution(meetingId);

		// A resolution not yet in the registry skips the prefetch; the portal request below still
		// goes out.
		if (resolution != null) {
			int maxThreads = defaultThreadCount;
			if (AppContext.getLoginUser() != null) {
				// The user's configured limit replaces the default; a value of 0 or less becomes 2
				// threads inside runFileDownloads.
				maxThreads = AppContext.getLoginUser().getMaxConcurrentDownloadRemote();
			}

			resolutionCache.refreshAccountList();
			// Passing false makes each annotation task look up the file's last refresh time and
			// keeps IOException failures from being reported.
			downloader.downloadFiles(maxThreads, resolution, false);
			downloader.signResolutionFiles(resolution);
		}
	}

	private void requestDownload(String meetingId, DownloadAction downloadAction, boolean showResolutionViewer, Semaphore progressSemaphore, MeetingTask docInfo) {
		// For actions other than ALL and UPDATE the stored resolution is loaded from the device
		// database first, synchronously and without opening the viewer.
		if (downloadAction != DownloadAction.ALL && downloadAction != DownloadAction.UPDATE) {
			ResolutionViewEvent rve = new ResolutionViewEvent(meetingId);
			rve.setOpenViewer(false);
			Application.raiseSyncEvent(Events
					.newDatabaseEvent(VotingEvent.GET_RESOLUTION_FROM_DB, rve)
					.build());
		}
		// Request the updated resolution from the portal.
		User currentLoginUser = AppContext.getLoginUser(); 
		DownloadResolutionData downloadResolutionData = new DownloadResolutionData(meetingId, downloadAction, null, showResolutionViewer, currentLoginUser, progressSemaphore);
		downloadResolutionData.setDocument(docInfo);
		Application.raiseEvent(Events.newNetworkEvent(VotingEvent.GET_UPDATED_RESOLUTION_FROM_PORTAL, downloadResolutionData)
				.build());
	}
}
