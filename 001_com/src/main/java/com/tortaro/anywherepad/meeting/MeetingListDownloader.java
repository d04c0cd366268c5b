package com.tortaro.anywherepad.meeting;

import com.tortaro.meeting.selection.MeetingBulkDownloader;
import com.tortaro.a.E.b.a.viewmode.ReviewRoomScreen;
import com.tortaro.calendar.view.ItemFilter;
import com.tortaro.calendar.view.MeetingScheduleScreen;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.resolution.ui.model.PresenterModel;
import com.tortaro.anywherepad.E.e.event.ErrorEventData;
import com.tortaro.anywherepad.events.sources.MeetingInvitesTask;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting3.MeetingType2;
import com.tortaro.anywherepad.resolution.ErrorCategory;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.meetings.fetch.AbstractMeetingFetcher;
import com.tortaro.anywherepad.utils.meetings.fetch.AbstractMeetingsProvider;
import com.tortaro.anywherepad.utils.meetings.fetch.MeetingFetcherFactory;
import com.tortaro.richtext.BareText;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.google.common.base.Function;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javax.net.ssl.SSLHandshakeException;
import javax.swing.SwingWorker;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible to polling the server for new and updated meetings.
 */
public class MeetingListDownloader extends SwingWorker {

	private static final Logger logger = LoggerFactory.getLogger(MeetingListDownloader.class);

	/** Flag determining if webpad is currently waiting for or processing server responses. */
	private final AtomicBoolean downloading = new AtomicBoolean();

	/** Lock to manage query execution */
	private final Object queryLock = new Object();

	/** Lock to manage listener notification execution. */
	private final Object listenerLock = new Object();

	/** Current type of meeting list being downloaded. */
	private MeetingType2 meetingType;

	/** Flag determining if refresh is requested. */
	private boolean refreshRequested;

	/** Local copy of the meeting list, either from the server or from the database. */
	private MeetingList meetingList;

	/** Object that retrieves and stores the list of ongoing remote meetings from the server. */
	private MeetingList ongoingMeetings;

	/** Local copy of the review room list from either the server or the database. */
	private MeetingList reviewRoomList;

	/** Listeners notified of the download status. */
	private List<InvitationCallback> listeners;

	/** Flag determining if webpad is paused. */
	private boolean paused;

	/** Flag determines if the downloader is busy executing. */
	private boolean busy;

	/** Flag determines if download loop is started. */
	private boolean started = false;

	/** Flag determining if list on server is changed. */
	private boolean listChanged;
	/** Flag to determine if download should download full list. */
	private boolean forceDownload;

	/** Singleton instance. */
	private static volatile MeetingListDownloader instance;

	/** Downloads attachments automatically. */
	private MeetingBulkDownloader bulkDownloader;

	/** Online id of the meeting whose detail view was last open; null once cleared. */
	private volatile String currentOnlineMeetingId;

	/**
	 * Default constructor of the class.
	 */
	MeetingListDownloader() {
		setDefaultValues();
	}

	/**
	 * Retrieves the instance of the singleton class.
	 *
	 * @return instance of the class
	 */
	public static synchronized MeetingListDownloader getInstance() {
		if (instance == null) {
			instance = new MeetingListDownloader();
		}
		return instance;
	}

	private void setDefaultValues() {
		logger.trace("Setting default values...");
		meetingType = MeetingType2.MEETING;
		busy = false;
		paused = false;
		refreshRequested = false;

		meetingList = null;
		ongoingMeetings = null;
		reviewRoomList = null;
		// Synchronized because listeners are added from other threads while the loop copies them;
		// reset replaces this list, dropping all registered listeners.
		listeners = Collections.synchronizedList(new ArrayList<InvitationCallback>());
		logger.trace("Set default values");
	}

	private boolean isUpdateAllowed(final MeetingType2 type) {
		// Paused or logged out blocks every type before the section checks.
		if (paused || AppContext.getLoginUser() == null) {
			return false;
		}
		switch (type) {
			case MEETING:
				return canUpdateMeetings();
			case REVIEW_ROOM:
				return MainMenuPad.isReviewRoomActive();
			case RESOLUTION:
				return MainMenuPad.isResolutionActive();
			default:
				return false;
		}
	}

	/**
	 * Meetings can be updated in the meetings section, or in the scheduler
	 * when its screen is not stale.
	 * @return true if can download, false otherwise
	 */
	private boolean canUpdateMeetings() {
		// The scheduler only counts while its previous tab is not stale.
		return MainMenuPad.isMeetingsActive()
			|| (MainMenuPad.isSchedulerActive()
				&& !MainMenuPad.getInstance().getScreen(MeetingScheduleScreen.class).isPreviousTabStale());
	}

	private void setMeetingList(final MeetingList meetingList) {
		// Writes to the current singleton, which is not this object once stopDownloadLoop has
		// replaced it.
		getInstance().meetingList = meetingList;
	}

	public static void refreshMeetings() {
		// get meetings
		try {
			getInstance().updateOngoingMeetings(DmsConnector.fetchOngoingMeetings());
		} catch (final Exception e) {
			logger.error("Unable to fetch latest remote meetings", e);
		}
	}

	public void updateOngoingMeetings(final MeetingList meetings) {
		// detect if new ongoing meetings
		MeetingList prevMeetings = getInstance().ongoingMeetings;
		// Stored even when null; the next call then skips new-meeting detection.
		getInstance().ongoingMeetings = meetings;
		boolean findNew = false;
		if (meetings != null && prevMeetings != null) {
			logger.info("Number of ongoing meetings found: " + meetings.getMeetings().size());
			Set<String> prevIds = prevMeetings.getMeetings().stream().map(RemoteMeetingDetails::getId).collect(Collectors.toSet());
			Set<String> currIds = meetings.getMeetings().stream().map(RemoteMeetingDetails::getId).collect(Collectors.toSet());
			// findNew is true when any current id was absent before: previous {a,b}, current {b,c}
			// gives true; current {a} gives false; an empty current set gives false.
			if (!currIds.isEmpty()) {
				findNew = !prevIds.containsAll(currIds);
				if (findNew) {
					logger.info("Found new ongoing meetings: " + currIds.toString());
				}
			}
		}
		// queryLock guards bulkDownloader, which startDownloadLoop may replace.
		synchronized (queryLock) {
			if (bulkDownloader != null && meetings != null) {
				bulkDownloader.process();
				meetings.getMeetings().stream()
					.map(RemoteMeetingDetails::getActualOnlineMeetingId)
					.forEach(bulkDownloader::processMeeting);
			}
		}
		if (findNew) {
			MeetingInvitesTask task = new MeetingInvitesTask();
			if (!task.requiresAuth()) {
				task.doExecute();
			}
		}
	}

	private void setReviewRoomList(final MeetingList meetingListItems) {
		getInstance().reviewRoomList = meetingListItems;
	}

	private void notifyStart() {
		// Set before callbacks so registerListener can tell a late listener that a download is in
		// progress.
		this.downloading.set(true);
		// Iterates over a copy so callbacks may register or unregister listeners during the loop.
		for (final InvitationCallback listener : getListenersCopy()) {
			logger.debug("Notifying of start status: " + listener);
			listener.onDismissed();
		}
	}

	private void notifySuccess() {
		for (final InvitationCallback listener : getListenersCopy()) {
			logger.debug("Notifying of success status: " + listener);
			listener.onPopupShown();
		}
	}

	private void notifyDone() {
		this.downloading.set(false);
		for (final InvitationCallback listener : getListenersCopy()) {
			logger.debug("Notifying of done status: " + listener);
			listener.onJoinClicked();
		}
	}

	private void setBusy(final boolean busy) {
		synchronized (this.listenerLock) {
			this.busy = busy;
			// Wakes threads blocked in waitWhileBusy.
			this.listenerLock.notifyAll();
		}
	}

	public void waitWhileBusy() throws InterruptedException {
		if (!this.busy) {
			return;
		}
		synchronized (this.listenerLock) {
			// Loop re-checks busy after every wake-up, including spurious ones.
			while (this.busy) {
				this.listenerLock.wait();
			}
		}
	}

	private List<InvitationCallback> getListenersCopy() {
		final List<InvitationCallback> toReturn = new ArrayList<InvitationCallback>(this.listeners);
		logger.debug("Listener count: " + toReturn.size());
		return toReturn;
	}

	private void updateLists(final MeetingType2 type) {
		logger.trace("Updating lists...");
		// Resolutions are neither fetched nor reloaded here.
		if (MeetingType2.RESOLUTION.equals(type)) {
			return;
		}

		// get latest meeting list from the server only if the login user is available
		final User user = AppContext.getLoginUser();
		if (user != null) {
			MeetingList list = null;
			try {
				// fetch latest from server
				list = fetchList(type, user);
			} catch (final SSLHandshakeException e) {
				logger.error("SSL Handshake error while updating lists of type " + type, e);
			} catch (final IOException e) {
				logger.error("Error while getting the meeting list of type " + type + " of user " + user.getUserId(), e);
				refreshMeetingType(type);
			}

			// Changed when the fetch returned meetings or, for the meeting type, ongoing meetings
			// are cached; a failed or disallowed fetch leaves list null.
			setListChanged((list != null && !list.getMeetings().isEmpty()) || hasCachedMeetings(type));
			if (list != null) {
				logger.debug("List retrieved has " + list.getMeetings().size() + " records");
			}
		}

		// reload
		loadFromDatabase(type);

		logger.trace("Updated lists");
	}

	/**
	 * Show offline error if a forced download was requested, reset silently if otherwise.
	 * @param type meeting type to check
	 */
	public void refreshMeetingType(final MeetingType2 type) {
		// The offline error is shown only when a full refresh was forced.
		notifyOfflineError(type, getInstance().forceDownload);
	}

	public void notifyOfflineError(final MeetingType2 type, final boolean showError) {
		if (showError) {
			// Returning here leaves forceDownload set; downloadOnce clears it at the end of its
			// pass.
			if (!SwtUtils.isToolbarShown()) {
				return;
			}
			switch (type) {
				case MEETING:
					DialogFactory.showModalInfo(MessageKey.REFRESH_MEETING_LIST_OFFLINE_ERROR);
					break;
				case REVIEW_ROOM:
					DialogFactory.showModalInfo(MessageKey.REFRESH_REVIEW_ROOM_LIST_OFFLINE_ERROR);
					break;
				case RESOLUTION:
					final ErrorEventData eventData = new ErrorEventData(BareText.EMPTY, MessageKey.RESOLUTIONS_REFRESH_ITEM_OFFLINE_ERROR,
						ErrorCategory.NETWORK);
					Application.raiseEvent(Events.<ErrorEventData>newUIEvent(VotingEvent.DISPLAY_ERROR, eventData, PresenterModel.class).build());
					break;
			}
		}
		getInstance().forceDownload = false;
	}

	/**
	 * Checks if the type is meeting and ongoing meetings are cached.
	 * @return cache meetings flag
	 */
	private boolean hasCachedMeetings(final MeetingType2 type) {
		return type.isMeeting()
			&& getOngoingMeetings() != null && getOngoingMeetings().getMeetings() != null && getOngoingMeetings().getMeetings().size() > 0;
	}

	/**
	 * Resets the current meeting list and adds the single file meeting.
	 *
	 * @param meetingId id of the meeting to add
	 */
	public void addFileMeeting(final String meetingId) {
		RemoteMeetingDetails meeting = ServerDataUtils.getMeeting(meetingId, ItemFilter.FILES);
		if (meeting == null) {
			return;
		}
		// A new list is built, so deltaId, serverId and room lists of the current list are not
		// carried over.
		MeetingList updatedList = new MeetingList();
		MeetingList currList = getMeetingList();
		if (currList != null) {
			final String actualMeetingId = meeting.getActualOnlineMeetingId();
			// Drops entries with the same actual online meeting id so the new meeting replaces
			// them; the others keep their order and the new one goes last.
			currList.getMeetings().stream()
				.filter(mtg -> !StringUtils.equals(mtg.getActualOnlineMeetingId(), actualMeetingId))
				.forEach(updatedList::addMeeting);
		}
		updatedList.addMeeting(meeting);
		setMeetingList(updatedList);
	}

	public void refreshMeetingList() {
		refreshList(false);
	}

	public void refreshList(boolean isReviewRoom) {
		loadFromDatabase(isReviewRoom ? MeetingType2.REVIEW_ROOM : MeetingType2.MEETING);
	}

	private void loadFromDatabase(final MeetingType2 type) {
		logger.trace("Setting meeting list to database list...");

		MeetingList list = null;
		switch (type) {
			case MEETING:
				list = ServerDataUtils.getMeetings(ItemFilter.FILES);
				setMeetingList(list);
				break;
			case REVIEW_ROOM:
				list = ServerDataUtils.getReviewMeetings(ItemFilter.FILES);
				setReviewRoomList(list);
				break;
			default:
				break;
		}
		if (list != null) {
			logger.trace("Set meeting list to database list (" + list.getMeetings().size() + ")");
		}
	}

	private void saveToDatabase(final MeetingList list, final User user) {
		logger.trace("Saving meeting list to database...");
		ServerDataUtils.saveMeetings(list, false, false, user);
		// The fetcher's completion callback also saves the delta id, separately from this flag.
		if (list.isSaveDeltaId()) {
			saveDeltaId(list.getDeltaId(), user);
		}
		logger.trace("Saved meeting list to database");
	}

	/**
	 * Saves deltaId to database, once with each flag value.
	 *
	 * @param deltaId meeting list delta id
	 * @param user current user
	 */
	private void saveDeltaId(final String deltaId, final User user) {
		Database.withConnection(c -> {
			ServerDataUtils.saveDeltaIdByFlag(c, deltaId, false, user);
			ServerDataUtils.saveDeltaIdByFlag(c, deltaId, true, user);
		}, e -> logger.error(String.format("Unable to save delta id %s.", deltaId), e));

	}

	private MeetingList fetchList(final MeetingType2 type, final User user) throws IOException {
		// Null when paused, logged out or the section is inactive.
		if (!isUpdateAllowed(type)) {
			return null;
		}
		if (type.isMeeting()) {
			// Ongoing meetings are refreshed first, for the meeting type only.
			fetchRemoteList();
		}

		// setup the fetcher
		if (type.isMeeting() || type.isReviewRoom()) {
			final MeetingFetcherFactory factory = new MeetingFetcherFactory();
			final AbstractMeetingsProvider meetingFetcher = factory.createFetcher(user);
			// Callbacks are attached before the fetch starts.
			fetchAndHandle(meetingFetcher, user);
			return meetingFetcher.fetchMeetings();
		}
		return null;
	}

	private void fetchRemoteList() {
		try {
			updateOngoingMeetings(DmsConnector.fetchOngoingMeetings());
			notifySuccess();
		} catch (final Exception e) {
			logger.error("Unable to update Remote Meeting List.", e);
		}
	}

	private void sleepBetweenIterations() {
		try {
			// wait for 30 seconds before checking the server again (sec * 1000 msec / 500 msec)
			for (int i = 0; i < 60; i++) {
				// check if a refresh has been requested
				if (this.refreshRequested) {
					this.refreshRequested = false;
					return; // download again
				}
				// cancel(true) interrupts this sleep; downloadLoop then sees isCancelled and
				// stops.
				Thread.sleep(500);
			}
		} catch (final InterruptedException e) {
			// the thread was interrupted
			logger.error("Sleep interrupted", e);
		}
	}

	public boolean isListChanged() {
		return this.listChanged;
	}

	public void setListChanged(final boolean listChanged) {
		logger.debug("Setting list change flag to: " + listChanged);
		this.listChanged = listChanged;
	}

	public Void downloadLoop() {
		// One failed pass is logged, then the loop sleeps and tries again.
		while (!isCancelled()) {
			try {
				downloadOnce();
			} catch (final Exception e) {
				logger.error("Download iteration failed", e);
			} finally {
				sleepBetweenIterations();
			}
		}
		return null;
	}

	private void downloadOnce() {
		final MeetingType2 meetingType = getMeetingType();
		// only update if the current type set to the thread is allowed
		if (isUpdateAllowed(meetingType)) {
			setBusy(true);

			notifyStart();
			// Checked again after notifying; if it no longer holds, listeners still get done but
			// nothing is fetched.
			if (isUpdateAllowed(meetingType)) {
				try {
					updateLists(meetingType);
				} catch (final Exception e) {
					// Listeners get done before the exception reaches downloadLoop.
					notifyDone();
					throw e;
				}
			}
			if (isListChanged()) {
				ConversationManager.getInstance().refreshSubscription();
				notifySuccess();
			}
			notifyDone();
		}
		// Cleared on every pass, including disallowed ones, so a forced full download lasts one
		// pass.
		getInstance().forceDownload = false;
		setBusy(false);
	}

	public static void addListener(final InvitationCallback listener) {
		registerListener(listener);

		// once a listener is added, trigger a download once
		getInstance().refreshRequested = true;
		// The polling loop is started by the first listener (the main menu's meeting screen);
		// nothing else starts it.
		if (!isRunning()) {
			getInstance().startDownloadLoop();
		}
	}

	public static void registerListener(final InvitationCallback listener) {
		logger.debug("Adding listener: " + listener);
		// Only one MeetingScheduleScreen and one ReviewRoomScreen listener are kept; a new one
		// replaces the old.
		removeDuplicateListeners(listener);
		if (!getInstance().listeners.contains(listener)) {
			getInstance().listeners.add(listener);
		}

		// notify the new listener of a download already in progress
		if (getInstance().downloading.get()) {
			// A listener joining mid-download gets the start callback it missed.
			listener.onDismissed();
		}
	}

	private static void removeDuplicateListeners(final InvitationCallback listener) {
		if (listener instanceof MeetingScheduleScreen) {
			for (final InvitationCallback softListener : getInstance().getListenersCopy()) {
				if (softListener instanceof MeetingScheduleScreen) {
					getInstance().listeners.remove(softListener);
				}
			}
		} else if (listener instanceof ReviewRoomScreen) {
			for (final InvitationCallback softListener : getInstance().getListenersCopy()) {
				if (softListener instanceof ReviewRoomScreen) {
					getInstance().listeners.remove(softListener);
				}
			}
		}
	}

	public static void removeListener(final InvitationCallback listener) {
		unregisterListener(listener);
	}

	public static void unregisterListener(final InvitationCallback listener) {
		logger.debug("Removing listener: " + listener);
		getInstance().listeners.remove(listener);
	}

	public static void clearListeners() {
		logger.trace("Removing all listeners");
		getInstance().listeners.clear();
	}

	public void startDownloadLoop() {
		logger.trace("Starting download loop...");
		synchronized (queryLock) {
			bulkDownloader = null;
			// Any unparsable value leaves bulkDownloader null, turning auto bulk download off for
			// this loop.
			if (SysPar.BULK_DOWNLOAD_MTG.isEnabled()) {
				try {
					int days = Integer.parseInt(SysPar.BULK_DOWNLOAD_MTG_DAYS.getValue());
					int mtgLimit = Integer.parseInt(SysPar.NO_BULK_DL_MTG_LIMIT.getValue());
					int fileLimit = Integer.parseInt(SysPar.NO_BULK_DL_MTG_FILE_LIMIT.getValue());
					logger.info("Allowing auto bulk download within {} days with {} meeting and {} meeting file limit",
						days, mtgLimit, fileLimit);
					bulkDownloader = new MeetingBulkDownloader(days, mtgLimit, fileLimit);
				} catch (NumberFormatException e) {
					logger.error("Failed to get bulk download values. Not starting auto bulk download feature.", e);
				}
			}
		}
		this.paused = false;
		this.started = true;
		// A SwingWorker executes only once, so restarting needs a new instance after
		// stopDownloadLoop.
		execute();
		logger.trace("Started download loop");
	}

	public static synchronized void stopDownloadLoop() {
		if (instance != null) {
			logger.info("List downloader thread is being cancelled.");
			getInstance().cancel(true);
			// Dropping the cancelled worker lets getInstance build a fresh one; its listeners and
			// lists go with it.
			instance = null;
		}
	}

	public void setCurrentOnlineMeetingId(final String onlineMeetingId) {
		this.currentOnlineMeetingId = onlineMeetingId;
	}

	/**
	 * Forgets the meeting whose detail view was open (its detail view has closed).
	 */
	public static void clearCurrentMeeting() {
		getInstance().currentOnlineMeetingId = null;
	}

	public static MeetingList getMeetingList() {
		return getInstance().meetingList;
	}

	public static MeetingList getReviewRoomList() {
		return getInstance().reviewRoomList;
	}

	public static MeetingList getOngoingMeetings() {
		return getInstance().ongoingMeetings;
	}

	/** The online list: the meetings being hosted live, as the last refresh fetched them. */
	public static MeetingList getOnlineList() {
		return getOngoingMeetings();
	}

	/** Fetches the meetings being hosted live again (see refreshMeetings). */
	public static void refresh() {
		refreshMeetings();
	}

	public static void forceRefresh() {
		logger.trace("Updating forced download flags...");
		getInstance().paused = false;
		getInstance().refreshRequested = true;
		// Busy is set at once so waitWhileBusy blocks until the triggered pass finishes.
		getInstance().setBusy(true);
		logger.trace("Updated forced download flags");
	}

	public static void forceFullRefresh() {
		getInstance().forceDownload = true;
		forceRefresh();
	}

	public static void pauseUpdates() {
		logger.trace("Updating pause flag to true...");
		getInstance().paused = true;
		logger.trace("Updated pause flag to true");
	}

	public static void resumeUpdates() {
		logger.trace("Updating pause flag to false...");
		getInstance().paused = false;
		logger.trace("Updated pause flag to false...");
	}

	public static boolean isBusy() {
		return getInstance().busy;
	}

	public static void setMeetingType(final MeetingType2 type) {
		logger.debug("Setting meeting type to: " + type);
		getInstance().meetingType = type;
		logger.debug("Set meeting type to: " + type);
	}

	public static MeetingType2 getMeetingType() {
		return getInstance().meetingType;
	}

	public static boolean isRunning() {
		return getInstance().started;
	}

	public static void reset() {
		getInstance().setDefaultValues();
	}

	public static boolean isListChangedFlag() {
		return getInstance().listChanged;
	}

	public static boolean isForceDownload() {
		return getInstance().forceDownload;
	}

	private void fetchAndHandle(AbstractMeetingsProvider meetingFetcher, final User user) {
		meetingFetcher.setCallback((com.tortaro.anywherepad.utils.meetings.fetch.Callback<MeetingList, Void>) (result) -> {
			saveToDatabase(result, user);

			refreshAndNotify();

			notifySuccess();
			// once notified, allow for bulk download
			synchronized (queryLock) {
				if (bulkDownloader != null && !bulkDownloader.isCheckRequested()) {
					// A short page means the list is complete, so meetings are checked now; a full
					// page may have more. With max 50: 50 returned skips, 12 or 0 checks.
					if (result.getRecordsReturned() == 0
						|| result.getRecordsReturned() != result.getMaxRecords()) {
						// Uses the list just reloaded from the database by refreshAndNotify, not
						// result.
						bulkDownloader.checkMeetings(getMeetingList().getMeetings());
					} else {
						bulkDownloader.skipCheck();
					}
				}
			}
			return null;
		});
		// Only AbstractMeetingFetcher takes a completion callback; other providers save no delta
		// id here and start no bulk download.
		if (!(meetingFetcher instanceof AbstractMeetingFetcher)) {
			return;
		}
		AbstractMeetingFetcher amf = (AbstractMeetingFetcher) meetingFetcher;
		amf.setCompletionCallback((Function<String, Void>) (result) -> {
			// save deltaid once fetching completes
			saveDeltaId(result, user);
			// check once deltaid is saved
			synchronized (queryLock) {
				// Downloads start only after the delta id is saved.
				if (bulkDownloader != null && !bulkDownloader.isDownloadRequested()) {
					bulkDownloader.downloadMeetings(getMeetingList().getMeetings());
				}
			}
			return null;
		});

	}

	private void refreshAndNotify() {
		refreshMeetingList();
		refreshList(true);
	}

	/**
	 * Reloads the list of the current type from the database.
	 */
	public void refreshCurrentType() {
		MeetingType2 type = getMeetingType();
		if (type == null) {
			return;
		} else if (type.isMeeting()) {
			refreshMeetingList();
		} else if (type.isReviewRoom()) {
			refreshList(true);
		}
	}

	public void suspendBulkDownload() {
		synchronized (queryLock) {
			if (bulkDownloader != null) {
				bulkDownloader.start();
			}
		}
	}

	public void resumeBulkDownload() {
		synchronized (queryLock) {
			if (bulkDownloader != null) {
				bulkDownloader.cancel();
			}
		}
	}

	public void fireStart() {
		notifyStart();
	}

	public void fireSuccess() {
		notifySuccess();
	}

	public void fireDone() {
		notifyDone();
	}

	@Override
	public Object doInBackground() {
		// Runs on the SwingWorker background thread until cancelled.
		return downloadLoop();
	}

}
