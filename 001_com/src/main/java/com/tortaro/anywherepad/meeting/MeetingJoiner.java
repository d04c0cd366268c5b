package com.tortaro.anywherepad.meeting;

import static com.tortaro.anywherepad.meeting3.MeetingType2.MEETING;
import static com.tortaro.anywherepad.dialog.StandardButton.CANCEL;
import static com.tortaro.anywherepad.dialog.StandardButton.DIAGNOSE;
import static com.tortaro.anywherepad.dialog.StandardButton.OK;
import static com.tortaro.anywherepad.config.MessageKey.CHECK_UPDATES;
import static com.tortaro.anywherepad.config.MessageKey.ERR_MEETING_NOT_FOUND;
import static com.tortaro.anywherepad.config.MessageKey.INFO_JOIN_MEETING;
import static com.tortaro.anywherepad.config.MessageKey.INFO_OPEN_FILES;
import static com.tortaro.anywherepad.config.MessageKey.MEETING_ENDER_OR_NOT_HOSTED;
import static com.tortaro.anywherepad.config.MessageKey.UNABLE_TO_JOIN_MEETING;
import static com.tortaro.anywherepad.config.MessageKey.UPDATING_MEETING;

import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.ProgressBarDialog;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting3.MeetingStore;
import com.tortaro.anywherepad.meeting.event.handler.MeetingInviteHandler;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.dialog.DialogHandler;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.ui.dialog.MeetingChangesPrompt;
import com.tortaro.anywherepad.ui.notify.MeetingWindowManager;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.meeting.MeetingActions;
import com.tortaro.anywherepad.utils.meeting.QuickMeetingTask;
import com.tortaro.anywherepad.network.async.RequestSubmitter;
import com.tortaro.meetings.MeetingDownloadEvent;
import com.tortaro.meetings.MeetingEventCode;
import com.tortaro.meetings.MeetingTask;
import com.tortaro.richtext.BareText;
import com.tortaro.richtext.Label2;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;

import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import org.eclipse.swt.SWT;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs one join of a remote meeting: fetch details, check files, connect, and report failures. For
 * the host it refreshes a meeting already open in the viewer.
 */
public class MeetingJoiner {
	private static final Logger logger = LoggerFactory.getLogger(MeetingJoiner.class);

	/**
	 * Pause between meeting-list polls in MeetingFetchTask, in milliseconds.
	 */
	protected static final long pollDelayMillis = 200;

	private final JoinErrorFactory errorHandler;

	/** The remote meeting id to join */
	String meetingId;

	/**
	 * The remote meeting details to be used if the meetingId needs to be remapped
	 */
	private final RemoteMeetingDetails meetingDetails;

	private String region;

	/** Is this the meeting owner? */
	final boolean host;

	/** The last modification time of the meeting */
	private long lastModifiedTime;

	/**
	 * Has the current join process been cancelled rather than being a failure?
	 */
	boolean aborted;

	/**
	 * Options controlling the join flow
	 */
	final MeetingActions joinOptions;

	/** Listener to be notified optionally of updated meeting progress */
	private MeetingTask progressListener;

	/**
	 * Static, so it is shared by every joiner. It is true while showJoinError or promptOpen has
	 * its dialog up, and makes a host tryJoin with an open viewer return at once.
	 */
	private static boolean joinInProgress = false;

	SwtUtils uiState = new SwtUtils();

	public MeetingJoiner(String meetingId, RemoteMeetingDetails meetingDetails, String region, boolean host,
			MeetingActions joinOptions, long lastModifiedTime) {
		this(meetingId, meetingDetails, region, host, joinOptions, lastModifiedTime, new JoinErrorFactory());
	}

	/**
	 * @param meetingId        the remote meeting id to initialize with
	 * @param meetingDetails   the remote meeting details to be used if the id
	 *                         needs to be remapped
	 * @param region
	 * @param host             true if the current user is the organizer, false
	 *                         otherwise
	 * @param joinOptions      the options controlling the behavior of the join
	 *                         process
	 * @param lastModifiedTime the last modified time of the meeting in question
	 * @param errorHandler     the handler prompting join errors
	 */
	public MeetingJoiner(String meetingId, RemoteMeetingDetails meetingDetails, String region, boolean host,
			MeetingActions joinOptions, long lastModifiedTime, JoinErrorFactory errorHandler) {
		this.meetingId = meetingId;
		this.meetingDetails = meetingDetails;
		this.setRegion(region);
		this.host = host;
		this.joinOptions = joinOptions;
		this.lastModifiedTime = lastModifiedTime;
		this.errorHandler = errorHandler;

	}

	/**
	 * Repeats tryJoin while the user picks RETRY. Each attempt gets a fresh ResultHolder, so an
	 * old choice cannot loop again. A holder left unset yields null, which ends the loop.
	 */
	public boolean join() {
		boolean success;
		RetryChoice choice;
		do {
			ResultHolder holder = new ResultHolder();
			success = tryJoin(holder);
			choice = holder.getResult();
		} while (choice == RetryChoice.RETRY);
		// Raised with the original meetingDetails, even when meetingId was remapped.
		if (choice == RetryChoice.VIEW_MEETING) {
			Application.raiseEvent(
					Events.newUIEvent(MeetingEventCode.VIEW_MEETING, new MeetingDownloadEvent(this.meetingDetails), IModel.class)
							.build());
		}
		return success;
	}

	/**
	 * Returns true only after details were fetched, files checked and the connection made. Only
	 * some failure paths put a retry choice in holder.
	 */
	private boolean tryJoin(ResultHolder holder) {
		// The join is incomplete at the start
		aborted = false;
		// Prevents a second host refresh while one of this class's dialogs is open.
		if (uiState.hasActiveMeetingViewer() && host && joinInProgress) {
			return false;
		}

		// Offline, no fetch is tried. A host with an open viewer gets the open prompt, a
		// non-download join gets the retryable error, and anything else gets an info dialog.
		if (AppContext.isDmsOffline()) {
			if (uiState.hasActiveMeetingViewer() && host) {
				promptOpen();
			} else if (meetingDetails != null && !this.meetingDetails.isForDownload()) {
				holder.setResult(errorHandler.buildJoinErrorDialog());
			} else {
				DialogFactory.showModalInfo(MessageKey.JOIN_MEETING_OFFLINE_ERROR);
			}
			return false;
		}

		// Added before the fetch, so a failed attempt still adds the id.
		MeetingInviteHandler.getInvitedList(AppContext.getUserIdValue()).add(this.meetingId);

		JoinResult result = new JoinResult();
		ErrorResponse downloadRequest = new ErrorResponse();

		final RemoteMeetingDetails details;
		String message = host ? UPDATING_MEETING.getText() : INFO_JOIN_MEETING.getText();

		try {
			// Blocks until MeetingFetchTask returns. Null means not found, not accessible, or the
			// join call failed.
			details = (RemoteMeetingDetails) BuilderFactory.newExecutionBuilder(message).setBlocking(true).setCancellable(false)
					.execute(submitFetch(result, downloadRequest));
		} catch (Exception e) {
			// show common error message if retrieving the meeting failed
			logger.error("Encountered connection error while attempting to retrieve " + "remote meeting details for meeting Id "
					+ this.meetingId, e);
			ProgressBarDialog.close();
			handleConnectionFailure(holder);
			return false;
		}

		// A cancel is not reported as an error. A host with an open viewer gets its meeting
		// reopened instead.
		if (ProgressBarDialog.isCancelled()) {
			ProgressBarDialog.close();
			// in case dialog is closed for host, reload host meeting window
			if (host) {
				if (uiState.hasActiveMeetingViewer()) {
					MeetingManager.openResolutionById(this.meetingId, this.joinOptions);
				}
			}
			return false;
		}

		// aborted is true when the meeting was found but the access check failed.
		if (!aborted && details != null) {

			MeetingManager.startPreload(details);
			// Region comes from the matching list entry found during the fetch.
			details.setRegion(getRegion());

			// The file check runs only if the fetch recorded no status; a status from the fetch
			// goes straight to the error check below.
			if (result.getStatus() == null) {
				RemoteMeetingFileDownloader downloader = RemoteMeetingFileDownloader.create(details, result, null,
						MEETING, host, this.lastModifiedTime);
				BuilderFactory.newExecutionBuilder(CHECK_UPDATES.getText()).setBlocking(true).setSilent(false)
						.setCancellable(false).execute(downloader);
				if (ProgressBarDialog.isCancelled()) {
					ProgressBarDialog.close();
					if (host) { // reopen the meeting in case of host
						MeetingManager.openResolutionById(this.meetingId, this.joinOptions);
					}
					return false;
				}
			}
			// INTERRUPTED closes progress without a dialog. Hosts get the open prompt rather than
			// the error text.
			if (result.getStatus() != null && !result.getStatus().equals(JoinStatus.SUCCESS)) {
				// Holds {message, title}.
				Label2[] labels = result.toErrorPair(true, MEETING);
				ProgressBarDialog.close();
				if (!JoinStatus.INTERRUPTED.equals(result.getStatus())) {
					if (host) {
						promptOpen();
					} else {
						reportError(result, labels, holder);
					}
				}
				return false;
			}
			String progressMessage = null;
			if (host) {
				progressMessage = UPDATING_MEETING.getText();
			} else {
				progressMessage = INFO_OPEN_FILES.getText();
			}
			// A host refresh stops here when the fetched modification time matches the one already
			// shown. It returns false although nothing failed.
			if (host && MeetingChangesPrompt.latestModifiedTime(details) == this.lastModifiedTime) {
				logger.info("No updates detected");
				ProgressBarDialog.close();
				return false;
			}
			MeetingConnector connector = new MeetingConnector(details, result, host, this.joinOptions, AppContext.getDeviceId());
			connector.setShareListener(progressListener);
			FutureTask<?> connectorJob = new FutureTask<>(connector);
			try {
				BuilderFactory.newExecutionBuilder(progressMessage).setCancellable(false).execute(connectorJob);
			} catch (Exception e) {
				logger.error("Cannot establish connection to the remote meeting server", e);
				ProgressBarDialog.close();
				handleConnectionFailure(holder);
				return false;
			}
			// WEBSOCKET_CONNECT_FAIL offers a retry and MEETING_NO_PAGES shows an error; any other
			// status only closes the loading screen.
			if (result.getStatus() != null && !result.getStatus().equals(JoinStatus.SUCCESS)) {
				switch (result.getStatus()) {
				// display warning message for websocket connection
				case WEBSOCKET_CONNECT_FAIL:
					handleConnectionFailure(holder);
					break;
				// display warning in case meeting does not have any pages
				case MEETING_NO_PAGES:
					DialogFactory.showErrorDialog(UiText.UNABLE_TO_OPEN_MEETING, MessageKey.MEETING_HAS_NO_PAGES);
					break;
				default:
					break;
				}
				ProgressBarDialog.close();
				// A host whose open meeting has no pages is taken out of it.
				if (result.getStatus() == JoinStatus.MEETING_NO_PAGES) {
					if (host && uiState.hasActiveMeetingViewer()) {
						MeetingWindowManager.leaveMeeting(true, false);
					}
				}
				return false;
			}
			// Stored so a later refresh by this joiner can see that nothing changed.
			this.lastModifiedTime = MeetingChangesPrompt.latestModifiedTime(details);
		} else {
			ProgressBarDialog.close();
			if (host) {
				if (uiState.hasActiveMeetingViewer()) {
					// Null details: the server's custom message, or else the open prompt. Non-null
					// details here mean the join was aborted as inaccessible.
					if (details == null) {
						if (JoinStatus.CUSTOM_ERR_MSG == result.getStatus()) {
							showJoinError(result);
						} else {
							promptOpen();
						}
					} else {
						// Cleanup runs on the UI thread, without waiting, and leaves the meeting.
						SwtUtils.runOnUi(new JoinCleanupTask(this), false);
					}
				}
			} else {
				showFailure(result, holder);
			}
			return false;
		}

		return true;
	}

	/**
	 * Displays the error of a failed join, based on the join status.
	 * 
	 * @param result the result of the join so far, containing details on the error
	 * @param labels the message and title of the error
	 * @param holder the holder receiving the user's retry choice
	 */

	private void reportError(JoinResult result, Label2[] labels, ResultHolder holder) {
		// A connection error on a download-only meeting shows the unreachable dialog. Otherwise
		// the join error dialog is shown and its choice stored in holder.
		if (JoinStatus.CONNECTION_ERROR.equals(result.getStatus()) && meetingDetails != null) {
			if (this.meetingDetails.isForDownload()) {
				errorHandler.showServerUnreachable();
			} else {
				holder.setResult(errorHandler.buildJoinErrorDialog());
			}
		} else if (JoinStatus.CONNECTION_ERROR.equals(result.getStatus())
				|| JoinStatus.DOWNLOAD_FAILED.equals(result.getStatus())) {
			// labels is {message, title}, so the title is passed first.
			DialogFactory.showPlainDialog(labels[1], labels[0]);
		} else {

			DialogFactory.showErrorDialog(labels[1], labels[0]);
		}

	}

	/**
	 * Submits a background task to retrieve the meeting.
	 * 
	 * @param result          the result holder to store the results of the join to
	 * @param downloadRequest the request to be used in the downloads as part of the
	 *                        join
	 * @return the submitted future which will yield the remote meeting details upon
	 *         completion of its {@link Future#get()} method
	 */
	private Future<?> submitFetch(JoinResult result, ErrorResponse downloadRequest) {
		return RequestSubmitter.submit(new MeetingFetchTask(this, downloadRequest, result));
	}

	/**
	 * Swaps meetingId for its mapped id when the fetched list maps it; otherwise it is unchanged.
	 * Runs on every poll.
	 */
	void remapMeetingId(MeetingList meetingList) {
		MeetingStore store = new MeetingStore();
		store.addMeetings(meetingList.getMeetings());
		Map mapMeetingId = store.getMeetingIdToIdMap();
		if (store.getMeetingIdToIdMap().containsKey(meetingId)) {
			meetingId = (String) mapMeetingId.get(meetingId);
		}
	}

	private void showJoinError(JoinResult result) {
		// Held while the dialog is open so a host tryJoin returns early. The finally block clears
		// it even if the dialog throws.
		joinInProgress = true;
		try {
			Label2 ERROR_TITLE = ERR_MEETING_NOT_FOUND;
			Label2 ERROR_MSG = MEETING_ENDER_OR_NOT_HOSTED;
			if (JoinStatus.CUSTOM_ERR_MSG == result.getStatus()) {
				ERROR_TITLE = new BareText(result.getErrorMessage());
				ERROR_MSG = BareText.EMPTY;
			}
			SwtUtils.showDialog(ERROR_TITLE, ERROR_MSG, SWT.ICON_ERROR);
			MeetingWindowManager.leaveMeeting(true, false);
		} finally {
			joinInProgress = false;
		}
	}

	private void promptOpen() {
		joinInProgress = true;
		try {
			DialogHandler dialogResult = SwtUtils.showUpdateFailureDialog();
			if (dialogResult == OK) {
				// Cleared before rejoining so the nested join is not stopped by this guard.
				joinInProgress = false;
				MeetingManager.joinMeetingOnline(this.meetingId, this.meetingDetails, true, this.joinOptions);
			} else if (dialogResult == CANCEL) {
				// Cancel leaves the meeting; DIAGNOSE does nothing.
				MeetingWindowManager.leaveMeeting(true, false);
			} else if (dialogResult == DIAGNOSE) {

			}
		} finally {
			joinInProgress = false;
		}
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getRegion() {
		return region;
	}

	public void setProgressListener(MeetingTask progressLister) {
		this.progressListener = progressLister;
	}

	/**
	 * Set to properly communicate connection failure to the user
	 * 
	 * @param holder the holder receiving the user's retry choice
	 */
	private void handleConnectionFailure(ResultHolder holder) {
		// Only a non-download join offers a retry; everything else gets the plain unreachable
		// dialog.
		if (this.meetingDetails != null && !this.meetingDetails.isForDownload()) {
			holder.setResult(errorHandler.buildJoinErrorDialog());
		} else {
			errorHandler.showServerUnreachable();
		}
	}

	/**
	 * Non-download joins: quick meetings show their own texts unless the error is a connection
	 * error, which offers a retry. Otherwise the option texts or defaults are used, and
	 * CUSTOM_ERR_MSG swaps in the server's message.
	 */
	private void showFailure(JoinResult result, ResultHolder holder) {
		if (this.meetingDetails != null && !this.meetingDetails.isForDownload()) {
			if (!JoinStatus.CONNECTION_ERROR.equals(result.getStatus()) && joinOptions instanceof QuickMeetingTask) {
				DialogFactory.showErrorDialog(this.joinOptions.startErrorMessage(), this.joinOptions.endErrorMessage());
			} else {
				holder.setResult(errorHandler.buildJoinErrorDialog());
			}
		} else {
			Label2 startMsg = this.joinOptions == null ? ERR_MEETING_NOT_FOUND : this.joinOptions.startErrorMessage();
			Label2 endMsg = this.joinOptions == null ? MEETING_ENDER_OR_NOT_HOSTED : this.joinOptions.endErrorMessage();
			if (JoinStatus.CUSTOM_ERR_MSG == result.getStatus()) {
				startMsg = UNABLE_TO_JOIN_MEETING;
				endMsg = new BareText(result.getErrorMessage());
			}
			DialogFactory.showErrorDialog(startMsg, endMsg);
		}
	}

}
