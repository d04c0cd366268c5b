/*
 * Central static helper for meetings. It joins live meetings, downloads meeting details, files,
 * annotations, action items and signatures from the server, and saves them in the local meeting
 * tables. It opens meeting, resolution and help documents in a viewer and works out per-meeting
 * update flags. A full download runs downloadMeetingDetails, then downloadMeetingFiles, then saves
 * the meeting and resets its flag to 0. Opening a meeting requests resolution updates, marks the
 * meeting read, syncs annotations, renders the agenda and then opens the viewer on the UI thread.
 * Shared static state covers the update-prompt guard, the pending started notice, a page-lookup
 * cache and one background preload task.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.calendar.view.ItemFilter;
import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.IdleSessionTimer;
import com.tortaro.anywherepad.ProgressBarDialog;
import com.tortaro.anywherepad.WaitWindow;
import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.ParticipantRole;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.review.ReviewPurpose;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.ActionItemTable;
import com.tortaro.anywherepad.dao.tables.MeetingLang;
import com.tortaro.anywherepad.dao.tables.DigitalSignatureTable;
import com.tortaro.anywherepad.dao.tables.Document2;
import com.tortaro.anywherepad.dao.tables.MeetingAgendaItem;
import com.tortaro.anywherepad.dao.tables.MeetingAgendaLang;
import com.tortaro.anywherepad.dao.tables.MeetingSchedTable;
import com.tortaro.anywherepad.dao.tables.PdfTemplate;
import com.tortaro.anywherepad.dialog.DialogButton;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.doclib2.DocumentDescriptor;
import com.tortaro.anywherepad.meeting.AgendaItem2;
import com.tortaro.anywherepad.meeting.Company;
import com.tortaro.anywherepad.meeting.DocumentUpdate;
import com.tortaro.anywherepad.meeting.DocumentUpdates;
import com.tortaro.anywherepad.meeting.JoinResult;
import com.tortaro.anywherepad.meeting.LoginThread;
import com.tortaro.anywherepad.meeting.MeetingDetailsBuilder;
import com.tortaro.anywherepad.meeting.MeetingDiffer;
import com.tortaro.anywherepad.meeting.MeetingFile;
import com.tortaro.anywherepad.meeting.MeetingJoiner;
import com.tortaro.anywherepad.meeting.MeetingList;
import com.tortaro.anywherepad.meeting.MeetingListDownloader;
import com.tortaro.anywherepad.meeting.MeetingViewState;
import com.tortaro.anywherepad.meeting.Organiser;
import com.tortaro.anywherepad.meeting.Participant;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting.RemoteMeetingFileDownloader;
import com.tortaro.anywherepad.response.MeetNowResponse;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.network.RequestData;
import com.tortaro.anywherepad.resolution.DownloadAction;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.resolution.event.ResolutionViewerDownloadEvent;
import com.tortaro.anywherepad.meeting3.MeetingLookup;
import com.tortaro.anywherepad.meeting3.MeetingType2;
import com.tortaro.anywherepad.network.async.NetworkTask;
import com.tortaro.anywherepad.network.async.RequestSubmitter;
import com.tortaro.anywherepad.network.discovery.MeetingDetails;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting.actions.StartMeetingHandler;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.agenda.AgendaItem;
import com.tortaro.anywherepad.ui.agenda.AgendaRenderer;
import com.tortaro.anywherepad.ui.agenda.AgendaSection;
import com.tortaro.anywherepad.ui.agenda.DocumentSet;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.ui.dialog.MeetingChangesPrompt;
import com.tortaro.anywherepad.ui.dialog.MeetingDetailView;
import com.tortaro.anywherepad.ui.search.SearchScope;
import com.tortaro.anywherepad.ui.search2.SearchQuery;
import com.tortaro.anywherepad.ui.icons.ViewerToolbarIcons;
import com.tortaro.anywherepad.ui.notify.MeetingWindowManager;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.meeting.MeetingActions;
import com.tortaro.anywherepad.utils.meeting.QuickMeetingTask;
import com.tortaro.anywherepad.version.VersionUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.watermark.EntityType;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.annotation.state.FileSource;
import com.tortaro.annotation.event.document.DocumentAnnotations;
import com.tortaro.sync.fetch.MeetingDataFetcher;
import com.tortaro.sync.fetch.error.SyncException;
import com.tortaro.widgets.MeetingDialogs;
import com.tortaro.app.LoggingThread;
import com.tortaro.app.NamedThreadFactory;
import com.tortaro.meetingcalendar.company.CompanyCache;
import com.tortaro.meetings.MeetingDownloadEvent;
import com.tortaro.meetings.MeetingDownloadInfo;
import com.tortaro.meetings.MeetingEventCode;
import com.tortaro.meetings.MeetingTask;
import com.tortaro.preferences.UserPreference;
import com.tortaro.signature.sync.MeetingSignatureDownloader;
import com.tortaro.signature.sync.SyncDateIndex;
import com.tortaro.richtext.BareText;
import com.tortaro.richtext.Label2;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.sql.Connection;
import java.sql.SQLException;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLHandshakeException;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every member is static. The preload task field is read and written under preloadLock. The other
 * static fields have no locking in this class.
 */
public class MeetingManager {
	static final Logger logger = LoggerFactory.getLogger(MeetingManager.class);
	public static final String updatePromptTitleKey = "update_prompt.title";
	/**
	 * Key under which getPageMap stores the AgendaSection found for a page; getAgendaItemFromMap
	 * reads it back.
	 */
	private static final String AGENDA_ITEM_KEY = "agendaItem";
	/**
	 * Key under which getPageMap stores the AgendaItem found for a page; getDocumentFromMap reads
	 * it back.
	 */
	private static final String DOCUMENT_KEY = "document";
	/**
	 * Set to true when openResolutionById(String, MeetingActions) opens its prompt. Each of the
	 * prompt's two buttons sets it back to false. While it is true, further calls return at once,
	 * so only one prompt is shown.
	 */
	private static boolean updatePromptShowing = false;
	/**
	 * Marker value compared against parentIndentLevel in markRestrictedAgendaItems; that level is
	 * reset to -1 whenever a restricted run ends.
	 */
	public static final int NO_SELECTION = -1;
	public static final int FLAG_NONE = 0;
	public static final int FLAG_ONE = 1;

	/**
	 * Armed through setSendStartedPending and cleared when a join fails. notifyMeetingStarted
	 * consumes it, so one arming leads to at most one started-notice prompt.
	 */
	private static boolean sendStartedPending = false;
	private static boolean notifyEnabled = true;
	/**
	 * Keyed by "<source key>-<page>", for example "M1-4". getPageMap fills it and this class never
	 * removes entries. Callers receive the cached map object itself.
	 */
	public static final HashMap<String, HashMap<String, Object>> pageMapCache = new HashMap<>();
	/**
	 * Shared differ used by handleFileChanges and applyMeetingDiff; refreshMeetingWithFlag creates
	 * its own instance instead.
	 */
	public static final MeetingDiffer meetingDiffer = new MeetingDiffer();

	/**
	 * One worker thread, so at most one preload runs at a time. startPreload cancels the previous
	 * task before it submits a new one.
	 */
	private static final ExecutorService preloadExecutor = Executors.newSingleThreadExecutor(
		new NamedThreadFactory("File Preloader"));
	private static final Object preloadLock = new Object();
	/**
	 * Future of the last submitted preload, used by cancelPreload to interrupt it.
	 */
	private static Future<?> preloadTask;

	/*
	 * Joins a remote meeting.
	 */
	public static final void joinMeeting(String onlineMeetingId, RemoteMeetingDetails meetingDetails) {
		// Joins without a password requirement, without meeting actions and without a progress
		// listener.
		joinMeetingOnline(onlineMeetingId, meetingDetails, false, null);
	}

	public static final boolean joinMeetingOnline(String onlineMeetingId, RemoteMeetingDetails meetingDetails,
		boolean isPasswordRequired, MeetingActions meetingActions) {
		// Passes an empty remote meeting id and no progress task to the shared join routine.
		return joinMeetingInternal(onlineMeetingId, meetingDetails, "", isPasswordRequired, meetingActions, null);
	}

	public static final boolean joinMeetingInternal(String onlineMeetingId, RemoteMeetingDetails meetingDetails, String remoteMeetingId,
		boolean isPasswordRequired, MeetingActions meetingActions, MeetingTask progress) {
		// Read in the finally block, so the idle-timer resume learns whether the join failed.
		boolean success = false;
		MeetingJoiner joiner = new MeetingJoiner(onlineMeetingId, meetingDetails, remoteMeetingId, isPasswordRequired, meetingActions, 0L);
		joiner.setProgressListener(progress);
		try {
			// The idle timer is paused for the whole join. The finally block decides whether to
			// resume it.
			IdleSessionTimer.suspendIdleTimer();
			// The assignment inside the condition records the join result before branching. A true
			// result returns at once, but the finally block still runs.
			if (success = joiner.join()) {
				return true;
			} else {
				// A failed join clears any pending started notice, so a later notifyMeetingStarted
				// does not prompt for this attempt.
				setSendStartedPending(false);
				if (meetingActions != null) {
					meetingActions.runTimeoutAction();
				}
			}
		} catch (Exception e) {
			// On an exception the progress bar is marked failed and false is returned. success
			// stays false for the finally block.
			ProgressBarDialog.markFailed();
			logger.error("An error is encountered while joining meeting {}.", onlineMeetingId, e);
			return false;
		} finally {
			// A blank parameter counts as "Y". The timer is resumed only when the parameter is not
			// a yes value, and the flag passed is true when the join did not succeed.
			if (!YesNoUtils.isYes(StringUtils.defaultIfBlank(SysPar.NO_AUTO_LOGOUT_LIVE_MEET.getValue(), "Y"))) {
				IdleSessionTimer.resumeIdleTimer(!success);
			}
		}
		return false;
	}

	public static final void refreshMeeting(ServerConnection serverConnection) {
		// Shortcut that refreshes with forDownloadOnly set to true.
		refreshMeetingWithFlag(serverConnection, true);
	}

	/**
	 * Refreshes meeting details of ongoing meeting.
	 * @param serverConnection - connection to the server running the meeting
	 * @param forDownloadOnly  - show indicator of meeting for download only
	 */
	public static final void refreshMeetingWithFlag(ServerConnection serverConnection, boolean forDownloadOnly) {
		// A connection with no settings has nothing to compare, so the method returns without a
		// server call.
		RemoteMeetingDetails originalSettings = serverConnection.getSettings();
		if (originalSettings == null) {
			return;
		}
		try {
			// Query for updated meeting details
			RemoteMeetingDetails newSettings = DmsConnector.retrieveMeetingUpdate(originalSettings.getOnlineMeetingId(), false, null, forDownloadOnly, false);

			// Ignore result if anything goes wrong
			if (newSettings == null || newSettings.getUpdateFlag() == 4) {
				return;
			}
			MeetingDiffer differ = new MeetingDiffer();
			// The diff is taken from the current settings to the server's settings. Only details
			// or extras, as judged by hasDetailsOrExtras(true), count as a change.
			com.tortaro.anywherepad.meeting.MeetingDetails diff = differ.diff(originalSettings, newSettings);
			if (!diff.hasDetailsOrExtras(true)) {
				return; // no relevant changes
			}

			// Changes found, refresh the live window
			SwtUtils swtUtils = new SwtUtils();
			// The start-meeting handler is run again with the same connection only when a meeting
			// viewer is active. Otherwise the changes found are not applied here.
			if (swtUtils.hasActiveMeetingViewer()) {
				new StartMeetingHandler(213, null, serverConnection).run();
			}
		} catch (Exception e) {
			logger.error("Error silently attempting to update remote meeting.", e);
			// Logged and rethrown, so the caller still sees the failure.
			throw e;
		}
	}

	public static final void openResolutionById(String id, MeetingActions progress) {
		if (updatePromptShowing) {
			return; // Existing call in progress
		}
		// Set before any UI work so that a second call arriving during prompt setup also returns
		// early.
		updatePromptShowing = true;
		SwtUtils.getMainShell().forceFocus();
		ArrayList<DialogButton> buttons = new ArrayList<>();
		// Update button: clears the guard, then rejoins with a password required and the caller's
		// actions, but only if a meeting viewer is still active.
		buttons.add(new DialogButton(() -> {
			updatePromptShowing = false;
			SwtUtils swtUtils = new SwtUtils();
			if (swtUtils.hasActiveMeetingViewer()) {
				joinMeetingOnline(id, null, true, progress);
			}
		}, UiText.UPDATE_PROMPT_UPDATE.getText(), true, false));
		// Leave button: clears the guard and leaves the meeting through the window manager.
		buttons.add(new DialogButton(() -> {
			updatePromptShowing = false;
			MeetingWindowManager.leaveMeeting(true, false);
		}, UiText.UPDATE_PROMPT_LEAVE.getText()));
		MeetingWindowManager.openMeetingWindow(MessageKey.UPDATE_MEETING_DESCRIPTION, BareText.EMPTY,
			buttons, 2);
	}

	public static final void downloadMeetingFiles(RemoteMeetingDetails meetingDetails, MeetingType2 meetingType,
		boolean forUpdate) throws MeetingDownloadException {
		// Skip when files and templates are already present
		if (updateDocumentAnnotations(AppContext.getLoginUser().getServerId(), meetingDetails, Integer.valueOf(AppContext.getLoginUser().getUserId()).intValue()) && hasAllTemplates(meetingDetails)) {
			return;
		}

		JoinResult joinResult = new JoinResult();
		// The file list comes from the downloader's own selection. An empty list alone does not
		// skip the task while templates are missing.
		List<MeetingFile> toDownload = RemoteMeetingFileDownloader.collectFiles(meetingDetails);
		// Start task if there is file to download or if there are templates not yet downloaded
		if (!toDownload.isEmpty() || !hasAllTemplates(meetingDetails)) {
			// joinResult is shared with the update task, which records any error code there for
			// the checks below.
			startUpdateTask(meetingDetails, joinResult, toDownload, meetingType, forUpdate);
		}

		// Handle result. Exception is thrown so calls to method will abort
		if (ProgressBarDialog.isCancelled()) {
			throw new MeetingDownloadException(true);
		}

		if (joinResult.getErrorCode() != null) {
			// Throwing stops callers such as downloadMeetingDetails before they save the meeting.
			throw new MeetingDownloadException(joinResult, meetingType);

		}
	}

	private static void startUpdateTask(RemoteMeetingDetails meetingDetails, JoinResult joinResult,
		List<MeetingFile> toDownload, MeetingType2 meetingType, boolean forUpdate) {

		// The downloader receives the shared joinResult and the forUpdate flag. The progress title
		// depends on whether the type is a review room.
		RemoteMeetingFileDownloader update = RemoteMeetingFileDownloader.create(meetingDetails, joinResult, toDownload, meetingType);
		update.setForUpdate(forUpdate);
		final String title = MeetingType2.REVIEW_ROOM == meetingType ?
			MessageKey.REVIEW_ROOM_DOWNLOADING.getText() : MessageKey.UPDATING_MEETING.getText();
		// The pause-capable, auto-closing progress dialog is built and run on the UI thread.
		SwtUtils.runOnUi(() -> BuilderFactory.withTitle(title)
			.showPauseDialog(true).autoClose(true)
			.run(update), false);
	}

	private static boolean hasAllTemplates(RemoteMeetingDetails meetingDetails) {
		// Both template ids come from the meeting's company: one for the meeting cover and one for
		// the agenda cover.
		Company company = CompanyCache.getInstance().getCompany(meetingDetails.getCompanyId());
		String headerFolderPath = AppContext.getMeetingCoverTemplateId(company);
		String footerFolderPath = AppContext.getAgendaCoverTemplateId(company);
		try (Connection connection = Database.getConnection(true)){
			// Both templates must be present. A missing one makes the download path start its
			// update task.
			return hasPdfTemplate(connection, headerFolderPath) && hasPdfTemplate(connection, footerFolderPath);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			// Any failure reports the templates as present, so an error here does not by itself
			// trigger a download.
			return true; // Assume the templates are present on error
		}
	}

	public static boolean updateDocumentAnnotations(String onlineMeetingId, RemoteMeetingDetails meetingDetails, long downloadMsPerOnePctSize) {
		// Non-forced variant. Files whose local copy passes the size check are not fetched again.
		return updateDocumentAnnotationsForce(onlineMeetingId, meetingDetails, downloadMsPerOnePctSize, false);
	}

	public static boolean updateDocumentAnnotationsForce(String onlineMeetingId, RemoteMeetingDetails meetingDetails,
		long downloadMsPerOnePctSize, boolean forceUpdate) {
		boolean allUpdated = true;
		try {
			// A meeting with no file list counts as fully updated.
			if (meetingDetails.getFiles() == null) {
				return true;
			}

			for (AgendaItem2 agendaObject : meetingDetails.getAgendas()) {
				// Only agendas and files visible to the user are checked. Resolution files are
				// skipped.
				if (agendaObject.isVisibleTo(meetingDetails, meetingDetails.getOrganisers())) {
					for (MeetingFile file : agendaObject.getFiles()) {
						if (file.isVisibleTo(meetingDetails, meetingDetails.getOrganisers()) && !file.isResolution()) {
							// Each checked file opens its own connection for the refresh lookup.
							try (Connection con = Database.getConnection(true)) {
								// Converted size wins unless it is zero or not a number. For
								// example, "0" and "2048" give 2048, and "abc" and "" give 0.
								int fileSize = parseFirstNonZero(file.getConvertedSize(), file.getSize());
								// A file counts only if its local copy passes the size check and
								// its record is refreshed. The &= keeps the result false once any
								// file fails.
								allUpdated &= AppFiles.hasDocFileCheckSize(file.getDocId(), file.getDocId(), fileSize, forceUpdate) &&
									Document2.isRefreshed(con, file.getDocId(), onlineMeetingId, downloadMsPerOnePctSize);
							}
						}
						// This leaves only the current agenda's file loop. Once the result is
						// false, every later agenda's loop stops after its first file, so the
						// result stays false.
						if (!allUpdated) {
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			// Errors are logged, and the value reached so far is returned. A failure before any
			// file is checked therefore returns true.
			MeetingManager.logger.error(e.getMessage(), e);
		}
		return allUpdated;
	}

	//check if pdf files exists
	public static boolean hasPdfTemplate(Connection connection, String meetingId) {
		User accountUser = AppContext.getLoginUser();
		// An empty template id, or no logged-in user, is reported as present after a warning.
		if (StringUtils.isEmpty(meetingId) || accountUser == null) {
			String userId = accountUser == null ? null : accountUser.getUserId();
			logger.warn(String.format("Unable to retrieve pdf template of %s user %s", meetingId, userId));
			return true;
		}
		// The template record is looked up per user and server. The parameter holds a template id
		// as passed by hasAllTemplates.
		PdfTemplate pdfTemplate = ServerDataUtils.findTemplate(connection, meetingId, accountUser.getUserId(), accountUser.getServerId());
		// The record must exist and its stored file path must exist on disk. No record gives
		// false.
		return pdfTemplate != null ? AppFiles.exists((String) pdfTemplate.getValue("TEMPLATE_FILE_PATH")) : false;
	}

	public static void openMeetingDocs(final RemoteMeetingDetails meeting,
		final FileSource fileSource) {
		// Opens without a task to receive the viewer's dispatcher.
		openMeetingDocsAsync(meeting, fileSource, null);
	}

	/**
	 * @return future tracking async meeting document opening
	 */
	public static Future<Void> openMeetingDocsAsync(
		final RemoteMeetingDetails meetingToOpen, final FileSource fileSource, MeetingTask meetingTask) {

		// The loading text depends on whether the file source is a review room.
		String loadingMessage = fileSource.isReview() ? MessageKey.PROGRESSBAR_LOADING_REVIEW_RM.getText() :
			MessageKey.PROGRESSBAR_LOADING_MEETING.getText();
		CompletableFuture<Void> future = new CompletableFuture<>();

		BuilderFactory.withMessage(loadingMessage)
			.pausable(false).modal(true).run(
				new LoggingThread(() -> {
					openMeetingDocsSync(meetingToOpen, fileSource, meetingTask);
					future.complete(null);
				}, "Meeting Docs Opener")
			);
		return future;
	}

	/**
	 * Opens a meeting or review room's document
	 *
	 * @param meeting        Meeting to open
	 * @param fileSource     whether the meeting is a meeting or review room
	 * @param meetingTask    receives the event dispatcher of the opened viewer
	 */
	public static void openMeetingDocsSync(
		final RemoteMeetingDetails meeting, FileSource fileSource, MeetingTask meetingTask) {
		try {
			// Resolution refreshes are requested before the agenda is rendered.
			requestResolutionUpdates(meeting);

			AssigneeService.requestAccountList(meeting);
			// Set Last_OPEN_DATE and mark read based on if it is forUpdate
			if (!meeting.isForUpdate()) {
				meeting.markAsRead();
				// The last opened date is set to the meeting's latest modified time, not to the
				// current time, and the meeting is saved straight away.
				meeting.setLastOpenedDate(MeetingChangesPrompt.latestModifiedTime(meeting));
				logger.trace("Setting last opened date of meeting [" + meeting.getTitle() + "] to " + meeting.getLastOpenedDate());
				ServerDataUtils.saveMeeting(meeting);
			}
			// Meetings past retention skip the annotation and action-item sync. The error log
			// includes a new exception only to record a stack trace.
			if (!meeting.isPastRetention()) {
				syncMeetingData(meeting);
			} else {
				logger.error("Not downloading annotations.", new RuntimeException());
			}
			// Read-status records are created under the review-room or meeting entity type,
			// following the file source.
			ReadStatusUtils.ensureReadStatusRecords(fileSource.isReview() ? EntityType.REVIEW_ROOM : EntityType.MEETING, meeting.getId());
			AgendaRenderer agRenderer = new AgendaRenderer();
			DocumentSet documents = agRenderer.renderMeetingAgenda(meeting, fileSource);
			// The connection carries the meeting and a details object that holds only the meeting
			// id.
			ServerConnection serverConnection = new ServerConnection();
			serverConnection.setMeeting(meeting);
			MeetingDetails meetDet = new MeetingDetails();
			meetDet.setMeetingId(meeting.getId());

			serverConnection.setMeetingDetails(meetDet);

			// Conversation subscription happens only when the system parameter enables it. The
			// subscription type follows the file source.
			if (SysPar.ENABLE_CONVERSATION.isEnabled()) {
				SubscriptionType subType = fileSource.isReview() ? SubscriptionType.REVIEW_ROOM : SubscriptionType.MEETING;
				ConversationManager.getInstance().subscribe(meeting.getActualOnlineMeetingId(), subType);
			}

			MeetingViewState state = new MeetingViewState(meeting, documents);
			// Each open creates its own dispatcher. It is attached to meetingTask before the
			// viewer opens, so the task sees the viewer's events from the start.
			EventDispatcher dispatcher = new EventDispatcher();
			DocumentViewerData viewerData = new DocumentViewerData(state, dispatcher, fileSource, serverConnection);
			viewerData.setConnectionState(serverConnection.getConnectionState());
			viewerData.setEditable(false);
			viewerData.setModeSettings(meeting.resolveConfig());
			if (meetingTask != null) {
				meetingTask.attach(dispatcher);
			}
			// On the UI thread the viewer opens either in its own window or embedded, depending on
			// the file source, and then shows the first page.
			SwtUtils.runOnUi(() -> {
				if (fileSource.opensInWindow()) {
					SwtUtils.openViewerWindow(viewerData, dispatcher);
				} else {
					SwtUtils.openViewer(viewerData, dispatcher);
				}
				viewerData.showFirstPage();
			}, false);
		} catch (Exception e) {
			// Any failure is logged and shown as a generic error dialog. Nothing is rethrown.
			logger.error(e.getMessage(), e);
			DialogFactory.showErrorDialog(
				MessageKey.UNEXPECTED_ERROR_TITLE, MessageKey.UNEXPECTED_ERROR_MESSAGE);
		}
	}

	public static void openResolution(String onlineMeetingId, MeetingTask meetingTask) {
		// The resolution is taken from the registry by the same id. openResolutionAsync receives
		// whatever the registry returns.
		openResolutionAsync(onlineMeetingId, ResolutionRegistry.getResolution(onlineMeetingId), meetingTask);
	}

	/** Opens the resolution by its id alone (see openResolution). */
	public static void openResolutionById(String onlineMeetingId, MeetingTask meetingTask) {
		// Same as openResolution; this overload takes a MeetingTask, while the other overload
		// takes MeetingActions.
		openResolution(onlineMeetingId, meetingTask);
	}

	public static Future<Void> openResolutionAsync(String onlineMeetingId, Meeting meeting, MeetingTask meetingTask) {
		// Uses a fresh AgendaRenderer each time.
		return openResolutionWithView(onlineMeetingId, meeting, meetingTask, new AgendaRenderer());
	}

	/**
	 * Package-private so a different renderer can be supplied. ResolutionOpener is handed the
	 * future along with the meeting, id, renderer and task.
	 */
	static Future<Void> openResolutionWithView(String onlineMeetingId, Meeting meeting,
		MeetingTask meetingTask, AgendaRenderer view) {
		CompletableFuture<Void> future = new CompletableFuture<>();
		BuilderFactory.withMessage(MessageKey.PROGRESSBAR_LOADING_RESOLUTION.getText()).modal(true).
			run(new ResolutionOpener(meeting, onlineMeetingId, view, meetingTask, future));
		return future;
	}

	/**
	 * Shows the changes of a downloaded resolution to the user, if there are any.
	 * @param meeting downloaded resolution details
	 */
	static void applyResolutionUpdate(Meeting meeting) {
		// The builder may return null, in which case nothing is stored or shown.
		com.tortaro.anywherepad.meeting.MeetingDetails diff = new MeetingDetailsBuilder(meeting).build();
		if (diff != null) {
			// The diff is stored in the registry before the prompt is queued on the UI thread. It
			// is marked logic-only after the prompt has been queued.
			ResolutionRegistry.putDiff(meeting.getId(), diff);
			SwtUtils.runOnUi(() -> MeetingChangesPrompt.showChanges(diff), true);
			diff.setLogicOnly(true);
		}
	}

	private static DocumentUpdates buildDocSyncRequest(String userId, Map<String, Long> docSyncDates) throws IOException {
		Map<String, String> tagValues = new HashMap<>();
		tagValues.put("USER_ID", userId);
		// A LinkedHashMap keeps the key and value arrays in the same order, so DOC_ID[i] pairs
		// with SYNC_DATE[i]. For example, {A=100, B=200} gives DOC_ID [A, B] and SYNC_DATE ["100",
		// "200"].
		Map<String, String> lastSyncDate = new LinkedHashMap<>();
		docSyncDates.forEach((k, v) -> lastSyncDate.put(k, String.valueOf(v)));
		HashMap<String, String[]> arrayFields = new HashMap<>();
		arrayFields.put("DOC_ID", lastSyncDate.keySet().toArray(new String[lastSyncDate.size()]));
		arrayFields.put("SYNC_DATE", lastSyncDate.values().toArray(new String[lastSyncDate.size()]));
		return DmsConnector.getDocumentUpdates(tagValues, arrayFields);
	}

	/**
	 * Meeting-level request: sends the user, the meeting and the stored last sync date, which is
	 * "0" when none is stored, with no per-document arrays.
	 */
	private static DocumentUpdates buildMeetingSyncRequest(String userId, String owningMeetingId) throws IOException {
		Map<String, String> tagValues = new HashMap<>();
		tagValues.put("USER_ID", userId);
		tagValues.put("MEETING_ID", owningMeetingId);
		tagValues.put("LAST_SYNC_DT", getLastSyncDate(owningMeetingId));
		return DmsConnector.getDocumentUpdates(tagValues, null);
	}

	public static MeetingDownloadInfo checkDocumentAnnotationUpdates(String onlineMeetingId,
		Map<String, Long> docSyncDates) {
		try {
			DocumentUpdates docsWithNewAnnots;
			// The system parameter chooses between a single meeting-level request and a request
			// listing each document's own sync date.
			if (SysPar.ENABLE_SEL_MTG_FILE_UPD.isEnabled()) {
				docsWithNewAnnots = buildMeetingSyncRequest(AppContext.getLoginUser().getUserId(), onlineMeetingId);
			} else {
				docsWithNewAnnots = buildDocSyncRequest(AppContext.getLoginUser().getUserId(), docSyncDates);
			}
			// The server's last sync date travels in the result. downloadAnnotationsConcurrently
			// saves it after a fully successful download.
			MeetingDownloadInfo filesToDownload = new MeetingDownloadInfo(onlineMeetingId, docsWithNewAnnots.getLastSyncDate());
			for (DocumentUpdate changedDoc : docsWithNewAnnots.getUpdatedDocuments()) {
				String docId = changedDoc.getId();
				// Each changed document keeps its local sync date, or 0 when it has none locally.
				// For example, D1 is changed on the server but missing from the map, so it is
				// queued with 0.
				filesToDownload.addDocument(docId, docSyncDates.getOrDefault(docId, (long) 0));
			}
			return filesToDownload;
		} catch (ConnectException | SocketTimeoutException e) {
			logger.error("The connection timed out while getting documents with new annotation. "
				+ "Returning empty list of documents so no annotations will be further checked.", e);
			// A connect failure or timeout returns an empty result with no sync date, so no
			// annotations are downloaded and no sync date is saved.
			return new MeetingDownloadInfo(onlineMeetingId, null);
		} catch (Exception e) {
			// Any other failure queues every document in the map with its local date, forcing a
			// full annotation refresh.
			logger.error("Unable to check for document updates. Downloading latest annotations for all docs.", e);
			MeetingDownloadInfo allDocs = new MeetingDownloadInfo(onlineMeetingId, null);
			docSyncDates.forEach(allDocs::addDocument);
			return allDocs;
		}
	}

	public static void saveLastSyncDate(String meetingId, String lastSyncDate) {
		// Only the LAST_SYNC_DATE column is updated, on the row keyed by creator, meeting and
		// server. No row is created, and errors are only logged.
		try {
			MeetingSchedTable table = new MeetingSchedTable();
			table.setField("CREATE_BY", AppContext.getLoginUser().getUserId());
			table.setField("MEETING_ID", meetingId);
			table.setField("SERVER_ID", AppContext.getLoginUser().getServerId());
			table.setField("LAST_SYNC_DATE", lastSyncDate);
			table.setUpdateFields("LAST_SYNC_DATE");
			Database.execute(table::update);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	private static String getLastSyncDate(String onlineMeetingId) {
		try {
			MeetingSchedTable meetSchedTable = new MeetingSchedTable();
			meetSchedTable.setField("MEETING_ID", onlineMeetingId);
			meetSchedTable.setField("CREATE_BY", AppContext.getLoginUser().getUserId());
			meetSchedTable.setField("SERVER_ID", AppContext.getLoginUser().getServerId());
			Database.query(meetSchedTable::load);
			// A missing value and a SQL failure both give "0", so the server treats the meeting as
			// never synced.
			return StringUtils.defaultIfEmpty(meetSchedTable.getString("LAST_SYNC_DATE"), "0");
		} catch (SQLException e) {
			logger.trace("Error encountered on retrieving last sync date.", e);
			return "0";
		}
	}

	public static void syncMeetingData(RemoteMeetingDetails meeting) {
		// In offline mode nothing is fetched.
		if (AppContext.isDmsOffline()) {
			return;
		}
		// Annotations are fetched first, then action items. A failure in one does not stop the
		// other, because each catches its own errors.
		downloadLatestAnnotations(meeting);
		downloadActionItems(meeting);
	}

	public static void downloadActionItems(RemoteMeetingDetails meeting) {
		try {
			String onlineMeetingId = meeting.getActualOnlineMeetingId();
			// The fetch is incremental from the last stored timestamp. A null answer leaves the
			// table as it is.
			String lastSyncTimeStamp = ActionItemTable.getLastSyncTimestamp(onlineMeetingId);
			List actionItems = MeetingDataFetcher.fetchActionItems(onlineMeetingId, lastSyncTimeStamp);
			if (actionItems != null) {
				ActionItemTable.saveAll(actionItems);
			}
		} catch (Exception e) {
			logger.error("Unable to download agenda action items of meeting " + meeting.getId(), e);
		}
	}

	static void downloadLatestAnnotations(RemoteMeetingDetails meeting) {
		// The per-document sync dates come from the local store for the meeting's files. They feed
		// the update check, whose result drives the parallel download.
		Map<String, Long> lastSyncDate = ServerDataUtils.getDocSyncDates(meeting.getFiles());
		MeetingDownloadInfo info = checkDocumentAnnotationUpdates(meeting.getMeetingId(), lastSyncDate);
		downloadAnnotationsConcurrently(info);
	}

	public static void downloadAnnotationsConcurrently(MeetingDownloadInfo downloadInfo) {

		long startTime = System.currentTimeMillis();
		// The pool size comes from the user's setting, or 10 when that setting is 0 or below. For
		// example, 4 gives 4 threads and 0 gives 10.
		final int maxDownloadAnnot = AppContext.getLoginUser().getMaxConcurrentDownloadRemote();
		ExecutorService executor = Executors.newFixedThreadPool(maxDownloadAnnot > 0 ? maxDownloadAnnot : 10);
		List<Callable<Void>> downloadTasks = new ArrayList<>();
		for (Map.Entry<String, Long> entry : downloadInfo.getDocuments().entrySet()) {
			// Each task captures its own map entry: the document id and the sync date passed on as
			// the server time.
			downloadTasks.add(() -> {
				logger.debug("Downloading annotations for " + entry.getKey() );
				downloadDocAnnotations(entry.getKey(), entry.getValue());
				return null;
			});
		}

		boolean success = false;
		try {
			logger.info("Waiting for annotations to finish downloading.");
			// invokeAll waits until every task has finished. Calling get on each result rethrows
			// the first failure as an ExecutionException.
			List<Future<Void>> results = executor.invokeAll(downloadTasks);
			for (Future<Void> r : results) {
				// check for exceptions
				r.get();
			}
			success = true;
		} catch (InterruptedException e) {
			logger.error("Download of latest annotations was interrupted.", e);
		} catch (ExecutionException e) {
			logger.error("Failed to download annotations.", e);
		}

		// The sync date is saved only when every document succeeded and the date is not blank. One
		// failed document leaves the old date, so the next sync asks again.
		if (success && StringUtils.isNotBlank(downloadInfo.getName())) {
			saveLastSyncDate(downloadInfo.getMeetingId(), downloadInfo.getName());
		}
		// The pool is created per call and shut down here after all tasks have ended.
		executor.shutdown();
		logger.info("Time to download annots: " + (System.currentTimeMillis() - startTime));
	}

	private static void downloadDocAnnotations(String docId, Long serverTime) {
		long startTimeDoc = System.currentTimeMillis();
		// The sync date is passed as its decimal string.
		MeetingManager.saveDocumentAnnotations(docId, String.valueOf(serverTime));
		logger.info("Time to download annots of doc " + docId + ": " + (System.currentTimeMillis() - startTimeDoc));
	}

	public static void saveMeetingAnnotations(String meetingId) {

		// Persists the meeting-level annotation key in its own transaction.
		persistDocumentKey(DocumentAnnotations.forMeeting(meetingId));
	}

	public static void saveDocumentAnnotations(String docId, String serverTime) {
		// Builds the document key from the id and server time, then persists it in its own
		// transaction.
		com.tortaro.annotation.Document2 document = DocumentAnnotations.createDocumentKey(docId,
			serverTime);
		persistDocumentKey(document);
	}

	@SneakyThrows
	private static void persistDocumentKey(com.tortaro.annotation.Document2 document) {
		// The connection is used for a transaction: commit after a successful save, rollback and
		// rethrow on a SQL error. @SneakyThrows lets that checked exception leave without a throws
		// clause.
		try (Connection con = Database.getConnection(false)) {
			try {
				DocumentAnnotations.saveDocumentKey(document, con);
				con.commit();
			} catch (SQLException e) {
				con.rollback();
				throw e;
			}

		}
	}

	private static AgendaSection getAgendaItemAt(DocumentSet docSet, int index) {

		final Map<Integer, AgendaSection> agendaItemMap = docSet.getMetadata().getItems();
		// Sections are listed in the order the metadata map returns them, and the index counts
		// from 1. For example, 1 gives the first section, while 0 or a number past the end throws
		// IndexOutOfBoundsException.
		List<AgendaSection> agendaSectionList = new ArrayList<>(agendaItemMap.values());
		return agendaSectionList.get(index - 1);

	}

	public static void openMeetingDocsAtItem(RemoteMeetingDetails meetingToOpen, String docId, int agendaItemNumber,
		boolean fromLiveMeetingDisplay, EventDispatcher eventDispatcher) {
		// Opens at the item with an empty search text, so no search is started.
		openMeetingDocsAtItemAsync(meetingToOpen, docId, agendaItemNumber, fromLiveMeetingDisplay, "", eventDispatcher);
	}

	public static Future<Void> openMeetingDocsAtItemAsync(
		final RemoteMeetingDetails meetingToOpen, final String docId, final int agendaItemNumber,
		final boolean fromLiveMeetingDisplay, final String docContent, final EventDispatcher eventDispatcher) {
		CompletableFuture<Void> future = new CompletableFuture<>();
		// BroadcastTask is handed the future along with all of the open's parameters.
		BuilderFactory.withMessage(MessageKey.PROGRESSBAR_LOADING_MEETING.getText())
			.modal(true).run(new BroadcastTask("OpenMeetingDocs", meetingToOpen, docId, agendaItemNumber,
			fromLiveMeetingDisplay, docContent, eventDispatcher, future));
		return future;
	}

	public static void openMeetingDocsAtItemSync(RemoteMeetingDetails meetingToOpen, String docId, int agendaItemNumber,
		boolean liveDisplay, String docContent, EventDispatcher eventDispatcher) {
		try {
			// Same preparation as openMeetingDocsSync, but always as a library meeting and with
			// the caller's dispatcher. The connection is given no meeting object.
			requestResolutionUpdates(meetingToOpen);

			AssigneeService.requestAccountList(meetingToOpen);
			// Set Last_OPEN_DATE and mark read based on if it is forUpdate
			if (!meetingToOpen.isForUpdate()) {
				meetingToOpen.markAsRead();
				meetingToOpen.setLastOpenedDate(MeetingChangesPrompt.latestModifiedTime(meetingToOpen));
				logger.trace("Setting last opened date of meeting [" + meetingToOpen.getTitle() + "] to " + meetingToOpen.getLastOpenedDate());
				ServerDataUtils.saveMeeting(meetingToOpen);
			}

			if (!meetingToOpen.isPastRetention()) {
				syncMeetingData(meetingToOpen);
			} else {
				logger.error("Not downloading annotations.", new RuntimeException());
			}

			// Update read flag
			ReadStatusUtils.ensureReadStatusRecords(EntityType.MEETING, meetingToOpen.getId());

			AgendaRenderer agendaRenderer = new AgendaRenderer();
			DocumentSet documentSet = agendaRenderer.renderMeetingAgenda(meetingToOpen, FileSource.LIBRARY);
			// A meeting that renders to zero pages shows an error and returns before any viewer is
			// created.
			if (documentSet.getPageCount() == 0) {
				DialogFactory.showErrorDialog(UiText.UNABLE_TO_OPEN_MEETING,
					MessageKey.MEETING_HAS_NO_PAGES);
				return;
			}
			ServerConnection serverConnection = new ServerConnection();

			MeetingDetails meetingDetails = new MeetingDetails();
			meetingDetails.setMeetingId(meetingToOpen.getId());

			serverConnection.setMeetingDetails(meetingDetails);
			if (SysPar.ENABLE_CONVERSATION.isEnabled()) {
				ConversationManager.getInstance().subscribe(meetingToOpen.getActualOnlineMeetingId(), SubscriptionType.MEETING);
			}
			MeetingViewState state = new MeetingViewState(meetingToOpen, documentSet);
			DocumentViewerData viewerData = new DocumentViewerData(state, eventDispatcher,
				FileSource.LIBRARY, serverConnection);
			viewerData.setConnectionState(serverConnection.getConnectionState());
			viewerData.setEditable(false);
			viewerData.setModeSettings(meetingToOpen.resolveConfig());

			int pageNumber = 0;
			boolean containsDocument = false;
			// A positive item number starts at that section's first page. Otherwise the page stays
			// 0 and the viewer shows its first page.
			boolean openingMeeting = agendaItemNumber > 0;
			if (openingMeeting) {
				AgendaSection agendaSection = getAgendaItemAt(viewerData.getAsSessionDocument(), agendaItemNumber);
				pageNumber = agendaSection.getStartPage();
				// If the section's own document id matches, the start page is kept. Otherwise the
				// pages of the documents before the match are added.
				containsDocument = StringUtils.equals(docId, agendaSection.getDocId());
				if (!containsDocument) {
					for (AgendaItem agendaDocument : agendaSection.getDocuments()) {
						// The match ignores case. Resolution documents are matched on their
						// resolution id instead of their document id.
						boolean match = (docId.equalsIgnoreCase(agendaDocument.getDocId()));
						if (agendaDocument.isResolution()) {
							match = docId.equalsIgnoreCase(agendaDocument.getResolutionId());
						}
						if (match) {
							break;
						} else {
							// Example: the section starts at page 10 and its documents have 3 and
							// 5 pages, with the target third, so the page becomes 18. If nothing
							// matches, every document's pages are added.
							pageNumber = pageNumber + agendaDocument.getPageCount();
						}
					}
				}
			}
			final int initialPage = pageNumber;
			final boolean openMeeting = openingMeeting;
			// The viewer opens on the UI thread. The first page is shown only when no agenda item
			// was asked for.
			SwtUtils.runOnUi(() -> {
				SwtUtils.openViewer(viewerData, eventDispatcher);
				if (!openMeeting) {
					viewerData.showFirstPage();
				}
			}, false);

			if (openMeeting) {
				// The jump to the computed page is made from this thread after the viewer has been
				// scheduled to open.
				viewerData.goToPage(initialPage);
			}

			// The prompt is shown only when the section's own document id matched, the viewer has
			// document data and the start page lies below the page total.
			if (containsDocument && viewerData.hasDocumentData()
				&& initialPage < viewerData.getPageTotal()) {
				MeetingDialogs.showNoRelatedFilePrompt();
			}

			// Non-empty content starts a search limited to the opened document.
			if (!StringUtils.isEmpty(docContent)) {
				viewerData.setSearchFromQuery(SearchQuery.builder().text(docContent).documentKey(docId)
					.scope(SearchScope.DOCUMENT).build());
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			DialogFactory.showErrorDialog(
				MessageKey.UNEXPECTED_ERROR_TITLE,
				MessageKey.UNEXPECTED_ERROR_MESSAGE);
		}
	}

	public static boolean hostMeeting(String meetingTitle) {
		// Authenticate User By Calling The LoginThread
		LoginThread loginThread = new LoginThread(AppContext.getLoginInfo(),
			meetingTitle);

		BuilderFactory.newTaskBuilder(MessageKey.MEETING_SCHEDULE_HOST_MEETING.getText())
			.setParent(SwtUtils.getMainShell()).runThread(loginThread);

		// The response is read after runThread returns. A response leads to a join under a
		// QuickMeetingTask for the new remote meeting id.
		MeetNowResponse meetNowResponse = loginThread.getResponse();
		if (meetNowResponse != null) {
			final String remoteMeetingId = meetNowResponse.getRemoteMeetingId();
			return joinMeetingOnline(remoteMeetingId, null, false, new QuickMeetingTask(remoteMeetingId));
		} else {
			// No response is shown as a connection warning, and false is returned.
			DialogFactory.showWarningDialog(MessageKey.CONNECTING_TO_SERVER_ERROR,
				MessageKey.CHECK_PROXY_OR_CONTACT_ADMIN);
			return false;
		}
	}

	public static void deleteMeetingFiles(final String meetingId) {
		try {
			// Only IOException is caught and logged. The caller gets no sign of failure.
			DmsConnector.deleteMeeting(meetingId);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
	}

	public static boolean isCoverPage(String documentId) {
		// A document id counts as a cover page when it starts with "COVER", matched
		// case-sensitively. Null gives false.
		return documentId != null && documentId.startsWith("COVER");
	}

	public static RemoteMeetingDetails findMeetingById(String meetingId) {
		// Each call reloads the list, which includes the online refresh in loadMeetingList. The
		// first meeting whose id equals the given id is returned, or null when none does.
		List<RemoteMeetingDetails> meetingList = MeetingManager.loadMeetingList().getMeetings();
		for (RemoteMeetingDetails meetingModel : meetingList) {

			if (meetingId.equals(meetingModel.getId())) {
				return meetingModel;
			}
		}
		return null;
	}

	public static MeetingList loadMeetingList() {
		MeetingList meetingList = ServerDataUtils.getAllMeetings();
		String serverId = meetingList.getServerId();
		// The online list is refreshed before it is read, so this call reaches the server when
		// online.
		MeetingListDownloader.refresh();
		MeetingList onlineList = MeetingListDownloader.getOnlineList();
		if (onlineList != null) {
			for (RemoteMeetingDetails m : onlineList.getMeetings()) {
				for (RemoteMeetingDetails sm : meetingList.getMeetings()) {
					// A local meeting whose id equals an online entry's online meeting id gets
					// that entry's id as its remote id. Every pair is compared, so the cost grows
					// with both list sizes.
					if (m.getOnlineMeetingId().equals(sm.getId())) {
						sm.setRemoteMeetingId(m.getId());
					}
				}
			}
		}

		// When the stored list has no server id, the login user's server id is used.
		meetingList.setServerId(StringUtils.isEmpty(serverId) ? AppContext.getLoginUser().getServerId() : serverId);
		return meetingList;
	}

	/** Brings the meeting up to date from the server, as checkMeetingChanges (same status result). */
	public static int syncMeetingFromServer(String meetingId, boolean isMeetingFileUpdated,
		boolean isReviewRoom, boolean forDownloadOnly) {
		// Same result codes as checkMeetingChanges: 0, 1 or 4.
		return checkMeetingChanges(meetingId, isMeetingFileUpdated, isReviewRoom, forDownloadOnly);
	}

	/**
	 * Checks whether the meeting changed on the server.
	 *
	 * @param meetingId
	 */
	public static int checkMeetingChanges(String meetingId, boolean isMeetingFileUpdated,
		boolean isReviewRoom, boolean forDownloadOnly) {
		try {
			// The user id parsed as a long is passed as the third argument of
			// updateDocumentAnnotations below.
			long receiverID = Long.parseLong(AppContext.getLoginUser().getUserId());
			RemoteMeetingDetails onlineMeeting = DmsConnector.retrieveMeeting(meetingId, isMeetingFileUpdated, isReviewRoom, forDownloadOnly);
			if (onlineMeeting == null) {
				// No meeting from the server gives 0, and a server flag of 4 is passed straight
				// through as 4.
				return 0;
			}
			if (onlineMeeting.getUpdateFlag() == 4) {
				return 4;
			}
			RemoteMeetingDetails offlineMeeting = ServerDataUtils.getMeeting(meetingId, ItemFilter.ALL);
			// Restricted agenda children are marked before the file check.
			markRestrictedAgendaItems(onlineMeeting);

			// Stale files on a meeting within retention set the stored copy's flag to 1 and return
			// 1. The stored copy is changed only when it exists and is not marked for download.
			if (!onlineMeeting.isPastRetention() && !updateDocumentAnnotations(AppContext.getLoginUser().getServerId(), onlineMeeting, receiverID)) {
				if (offlineMeeting != null && !offlineMeeting.isForDownload()) {
					offlineMeeting.setUpdateFlag(1);
					ServerDataUtils.saveMeeting(offlineMeeting);
				}
				return 1;
			} else {
				if (offlineMeeting != null) {
					// Otherwise the server copy keeps the local read and update flags before it
					// replaces the stored meeting, and the method falls through to return 0.
					onlineMeeting.setReadFlag(offlineMeeting.getReadFlag());
					onlineMeeting.setUpdateFlag(offlineMeeting.getUpdateFlag());
				}
				ServerDataUtils.saveMeeting(onlineMeeting, onlineMeeting.getId(), true);
			}
		} catch (Exception e) {
			// Any exception is logged and gives 0.
			logger.error(e.getMessage(), e);
		}
		return 0;
	}

	/**
	 * Retrieves a meeting online details by meeting id.
	 *
	 * @param meetingId     Id of target meeting.
	 * @param forViewing    passed on to the meeting retrieval
	 * @param forDownload   passed on to the meeting retrieval
	 * @return Remote meeting details.
	 */
	@SneakyThrows
	public static RemoteMeetingDetails downloadMeetingForViewing(String meetingId, boolean forViewing, boolean forDownload) {
		// @SneakyThrows lets SyncException and MeetingDownloadException leave without being
		// declared. Callers receive them unchanged.
		return downloadMeetingDetails(meetingId, MeetingType2.MEETING, false, forViewing, forDownload);
	}

	public static RemoteMeetingDetails downloadMeeting(String meetingId) {
		return downloadMeetingOfType(meetingId, MeetingType2.MEETING);
	}

	public static RemoteMeetingDetails downloadMeetingOfType(String meetingId, MeetingType2 meetingType) {
		// No error dialog on a deleted meeting, and neither viewing nor download mode.
		return downloadMeetingWithCheck(meetingId, meetingType, false);
	}

	@SneakyThrows
	public static RemoteMeetingDetails downloadMeetingWithCheck(String meetingId, MeetingType2 meetingType, boolean showError) {
		// @SneakyThrows lets the checked download exceptions leave without being declared.
		return downloadMeetingDetails(meetingId, meetingType, showError, false, false);
	}

	/** Fetches the meeting's online details (downloadMeetingForViewing); null when it cannot be had. */
	public static RemoteMeetingDetails fetchMeeting(String meetingId, boolean forViewing, boolean forDownload) {
		// Same as downloadMeetingForViewing.
		return downloadMeetingForViewing(meetingId, forViewing, forDownload);
	}

	/** Fetches the online details of a meeting of the given type (downloadMeetingWithCheck). */
	public static RemoteMeetingDetails fetchMeetingByType(String meetingId, MeetingType2 meetingType, boolean showError) {
		// Same as downloadMeetingWithCheck.
		return downloadMeetingWithCheck(meetingId, meetingType, showError);
	}

	/** Downloads the details (and so the files) of the meeting, without an error dialog (downloadMeetingDetails). */
	public static RemoteMeetingDetails fetchMeetingFiles(String meetingId) throws SyncException, MeetingDownloadException {
		// Same call as downloadMeeting, but the checked exceptions are declared.
		return downloadMeetingDetails(meetingId, MeetingType2.MEETING, false, false, false);
	}

	/** Downloads the meeting's details as the given type, without an error dialog (downloadMeetingDetails). */
	public static RemoteMeetingDetails fetchMeetingOfType(String meetingId, MeetingType2 meetingType)
		throws SyncException, MeetingDownloadException {
		// Same as downloadMeetingOfType, with the checked exceptions declared.
		return downloadMeetingDetails(meetingId, meetingType, false, false, false);
	}

	public static RemoteMeetingDetails downloadMeetingDetails(
		String meetingId, MeetingType2 meetingType, boolean showError, boolean forViewing, boolean forDownload)
		throws SyncException, MeetingDownloadException {
		boolean isReviewRoom = meetingType == MeetingType2.REVIEW_ROOM;
		RemoteMeetingDetails downloadedMeeting = null;
		try {
			downloadedMeeting = DmsConnector.retrieveMeeting(meetingId, forViewing, isReviewRoom, forDownload);
		} catch (SSLHandshakeException e) {
			logger.error("SSL Error while retrieving Scheduled Meeting details", e);
		} catch (Exception e) {
			logger.error("An unexpected error occurred while retrieving meeting details.", e);
			// Any other retrieval failure is thrown as a non-cancelled MeetingDownloadException.
			throw new MeetingDownloadException(false);
		}
		// Null is returned as is. With showError set, a meeting marked for delete is also returned
		// as is, without files, flags or saving.
		if (downloadedMeeting == null || (showError && downloadedMeeting.isForDelete())) {
			return downloadedMeeting;
		}

		// A blank minimum version passes. A version above this application's shows an info dialog
		// naming the required version and throws SyncException.
		if (!VersionUtils.isBlankOrAtLeast(downloadedMeeting.getMinVersion())) {
			DialogFactory.showInfo(isReviewRoom
					? UiText.REVIEW_ROOM_UNABLE_TO_DOWNLOAD : UiText.MEETING_UNABLE_TO_DOWNLOAD,
				new BareText((isReviewRoom ? MessageKey.REVIEW_ROOM_REQUIRED_VERSION_TO_DOWNLOAD
					: MessageKey.MEETING_REQUIRED_VERSION_TO_DOWNLOAD).format(downloadedMeeting.getMinVersion())));
			throw new SyncException();
		}
		// The remote id is set to the id the caller asked for.
		downloadedMeeting.setRemoteMeetingId(meetingId);
		// Read flag and restriction marks are set before the files download, so the saved record
		// carries them.
		updateReadFlag(downloadedMeeting);
		markRestrictedAgendaItems(downloadedMeeting);

		// A cancelled or failed download throws here, and then the meeting is not saved.
		downloadMeetingFiles(downloadedMeeting, meetingType, false);

		ServerDataUtils.saveMeeting(downloadedMeeting, downloadedMeeting.getId(), true);

		// Also updates the update flag of downloaded meeting.
		downloadedMeeting.setUpdateFlag(0);
		saveUpdateFlag(downloadedMeeting.getId(), 0);

		return downloadedMeeting;
	}

	private static void updateReadFlag(RemoteMeetingDetails downloadedMeeting) {
		if (logger.isDebugEnabled()) {
			logger.debug("Updating read flag of meeting " + downloadedMeeting);
		}
		MeetingLookup lookup = new MeetingLookup();
		String onlineMeetingId = downloadedMeeting.getActualOnlineMeetingId();
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("Retrieving meeting from DB using %s as key.", onlineMeetingId));
		}
		RemoteMeetingDetails existingRecord = lookup.findMeeting(onlineMeetingId);
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("Retrieved %s from DB.", existingRecord));
		}
		// An existing local record keeps its read flag. A meeting not yet stored gets 2.
		downloadedMeeting.setReadFlag(existingRecord != null ? existingRecord.getReadFlag() : 2);
	}

	/**
	 * Displays a dialog indicating an update is available for the meeting.
	 * @param isReviewRoom
	 * @return index of the selected button
	 */
	public static int promptUpdateAvailable(boolean isReviewRoom) {
		// When this preference is disabled, 0 is returned without showing any dialog.
		if (!UserPreference.SHOW_UPDATE_PROMPT.isTrue()) {
			return 0; // Return primary button / update selected automatically
		}

		// The review-room or meeting message is chosen, but both use the same dialog.
		MessageKey msgKey = isReviewRoom ? MessageKey.REVIEW_ROOM_UPDATE_AVAILABLE : MessageKey.MEETING_SCHEDULE_UPDATE_AVAILABLE;

		// The dialog runs on the UI thread. An AtomicInteger carries its result back, because the
		// lambda cannot assign a local variable.
		final AtomicInteger result = new AtomicInteger();
		SwtUtils.runOnUi(() -> {
			result.set(showUpdateDialog(msgKey));
		}, false);
		return result.get();
	}

	private static int showUpdateDialog(Label2 message) {
		// Returns the index of the button chosen: 0 for update now, 1 for later, going by the
		// label order.
		return DialogFactory.askYesNoWithLabels(SwtUtils.getMainShell(), message,
			MessageKey.DOWNLOAD_UPDATE_MESSAGE, UiText.MEETING_SCHEDULE_UPDATE_NOW,
			UiText.MEETING_SCHEDULE_UPDATE_LATER, false).open();
	}

	public static void notifyMeetingStarted(RemoteMeetingDetails activeMeeting) {
		// Acts only when a notice is pending and clears it first, so repeated calls do nothing
		// until it is armed again.
		if (sendStartedPending) {
			sendStartedPending = false;
			// Anything other than "1" in the system parameter stops here, after the pending notice
			// has already been cleared.
			if (!"1".equals(SysPar.SEND_MEETING_STARTED.getValue())) {
				return;
			}
			boolean exceptCreator = false;
			// The prompt is shown only if at least one attendee is not the current user. For
			// example, a meeting whose only attendee is the current user sends nothing.
			for (Participant p : activeMeeting.getAttendees()) {
				if (!AppContext.getLoginUser().getUserId().equals(p.getUserId())) {
					exceptCreator = true;
					break;
				}
			}
			if (exceptCreator && confirmSendNotification()) {
				// The notifier is submitted as a request after the user confirms.
				RequestSubmitter.submit(new MeetingStartedNotifier(activeMeeting));
			}
		}
	}

	public static void setSendStartedPending(boolean sendStartedPending) {
		MeetingManager.sendStartedPending = sendStartedPending;
	}

	public static void setNotifyEnabled(boolean enableNotify) {
		notifyEnabled = enableNotify;
	}

	public static boolean isNotifyEnabled() {
		return notifyEnabled;
	}

	public static boolean confirmSendNotification() {
		return DialogFactory.askYesNoWithLabels(SwtUtils.getMainShell(), MessageKey.MEETING_STARTED_NOTIFICATION_MESSAGE,
			BareText.EMPTY, UiText.SEND, UiText.DO_NOT_SEND, false)
			.open() == 0; // 0 = send
	}

	static boolean notifyMeetingStartedSafely(final String onlineMeetingId) {
		boolean status = true;
		try {
			// Failure gives false and queues an error dialog on the UI thread. The caller is not
			// interrupted.
			postMeetingStarted(onlineMeetingId);
		} catch (final Exception e) {
			status = false;
			SwtUtils.runOnUi(() -> {
				// With no exception message, a generic title and an ask-your-admin line are used.
				// Otherwise the exception message itself becomes the first line.
				MessageKey errorTitle = e.getMessage() == null ? MessageKey.SEND_EMAIL_NOTIFICATION_ERROR
					: MessageKey.UNABLE_TO_SEND_EMAIL;

				Label2 errorFirstLine = (e.getMessage() == null) ?
					MessageKey.CONTACT_ADMIN_FOR_ASSISTANCE_MESSAGE : new BareText(e.getMessage());
				// I/O failures show a warning, and all other exceptions an error dialog.
				if (e instanceof IOException) {
					DialogFactory.showWarningDialog(errorTitle,
						errorFirstLine);
				} else {
					DialogFactory.showErrorDialog(errorTitle, errorFirstLine);
				}

			}, true);

		}
		return status;
	}

	private static void postMeetingStarted(String onlineMeetingId) throws IOException {
		String url = AppContext.getDmsUrl() + "/jsp/dm/servlet/notifyMeetingStarted";
		HttpURLConnection conn = DmsConnector.openConnection(RequestData.builder().url(url)
			.params(Collections.singletonMap("SESSION_MEETING_ID", onlineMeetingId)).build());
		try {
			// Any 2xx code counts as success. For example, 204 returns and 302 falls through to
			// the exception. The connection is disconnected in both cases.
			if (conn.getResponseCode() >= HttpURLConnection.HTTP_OK && conn.getResponseCode() < HttpURLConnection.HTTP_MULT_CHOICE) {
				return;
			}
		} finally {
			conn.disconnect();
		}
		// Reached only for a non-2xx response, after the connection has been closed.
		throw new IOException(MessageKey.ERROR_SERVER_UNREACHABLE.getText());
	}

	public static HashMap<String, Object> getPageMap(DocumentViewerData viewerData) {
		// Looks up the viewer's current page.
		return getPageMap(viewerData, viewerData.getCurrentPage());
	}

	public static HashMap<String, Object> getPageMap(DocumentViewerData viewerData, int currentPageWithOffset) {

		// The cache key joins the source key and the page number, so the same page of the same
		// source returns the cached map.
		final String pageMapKey = viewerData.getSource().getKey() + "-" + currentPageWithOffset;
		HashMap<String, Object> pageMap = pageMapCache.get(pageMapKey);
		if (pageMap != null) {
			return pageMap;
		}
		pageMap = new HashMap<>();

		final Map<Integer, AgendaSection> agendaListItems = viewerData.getAgendaItems();

		Collection<AgendaSection> agendaItemList = agendaListItems.values();

		int agDocCount = 0;
		// Page counts are added up across sections in map order until the running total reaches
		// the page. For example, with documents of 3 and 5 pages, page 4 maps to the second
		// document.
		if (currentPageWithOffset > 0) {
			for (AgendaSection agendaSection : agendaItemList) {
				for (AgendaItem agendaDocument : agendaSection.getDocuments()) {
					agDocCount = agDocCount + agendaDocument.getPageCount();
					if (agDocCount >= currentPageWithOffset) {
						pageMap.put(AGENDA_ITEM_KEY, agendaSection);
						pageMap.put(DOCUMENT_KEY, agendaDocument);
						// Only a successful lookup is cached.
						pageMapCache.put(pageMapKey, pageMap);
						return pageMap;
					}
				}
			}
		}
		// A page of 0 or below, or past the last document, gives an empty map that is not cached,
		// so it is computed again on the next call.
		return pageMap;
	}

	public static AgendaSection getAgendaItemFromMap(
		HashMap<String, Object> pageMap) {
		try {
			// Null when the map has no section entry. A value of the wrong type is logged and also
			// gives null.
			if (!pageMap.containsKey(MeetingManager.AGENDA_ITEM_KEY)) {
				return null;
			} else {
				return (AgendaSection) pageMap
					.get(MeetingManager.AGENDA_ITEM_KEY);
			}
		} catch (ClassCastException e) {
			logger.error("Could not case agendaItem into PadMeetingAgendaItem.",
				e);
			return null;
		}
	}

	public static AgendaItem getDocumentFromMap(
		HashMap<String, Object> pageMap) {
		try {
			// Null when the map has no document entry. A value of the wrong type is logged and
			// also gives null.
			if (!pageMap.containsKey(MeetingManager.DOCUMENT_KEY)) {
				return null;
			} else {
				return (AgendaItem) pageMap.get(MeetingManager.DOCUMENT_KEY);
			}
		} catch (ClassCastException e) {
			logger.error(
				"Could not case document into PadMeetingAgendaDocument.", e);
			return null;
		}
	}

	public static String getDocumentTitle(DocumentViewerData documentViewerData,
		AgendaSection agendaItemName, boolean isMobile) {
		// Without an agenda, the source's own title is used.
		if (documentViewerData.hasAgenda()) {
			if (agendaItemName != null) {
				if (agendaItemName.isRestricted()) {
					return UiText.VIEWER_AGENDA_RESTRICTED_AGENDA_ITEM.getText();
				}
				String name = ViewerToolbarIcons.formatName(agendaItemName.getName());
				String parent = agendaItemName.getParentName();

				// On mobile the parent name, the separator constants and then the item name are
				// joined. Otherwise only the formatted name is returned.
				if (isMobile && !StringUtils.isEmpty(parent)) {
					return parent + AppConstants.COMMA_SEPARATOR.getText() + AppConstants.WHITESPACE_SEPARATOR.getText() + name;
				} else {
					return name;
				}
			}
			// With no section: a review room shows its purpose text, or "" for an unknown purpose
			// code, and a meeting shows the meeting-information text.
			if (documentViewerData.getFileSource().isReview()) {
				ReviewPurpose reviewPurpose
					= ReviewPurpose.fromCode(documentViewerData.getDocumentInfo().getPurpose());
				return reviewPurpose == null ? "" : reviewPurpose.getRoomPurposeText();
			} else {
				return UiText.MEETING_INFORMATION.getText();
			}
		} else {
			return documentViewerData.getSource().getTitle();
		}
	}

	public static AgendaItem getCurrentDocument(DocumentViewerData documentViewerData) {

		// Resolves the document through the shared page cache.
		HashMap<String, Object> pageMap = MeetingManager.getPageMap(documentViewerData, documentViewerData.getCurrentPage());
		return MeetingManager.getDocumentFromMap(pageMap);
	}

	public static String getAgendaItemTitle(DocumentViewerData viewerData, AgendaItem agendaDocument) {
		if (!viewerData.hasAgenda()) {
			return viewerData.getSource().getTitle();
		}
		if (agendaDocument != null) {
			// A restricted cover page gets an empty title, while any other restricted item gets
			// the restricted text. Resolutions get the vote-item text.
			if (agendaDocument.isRestricted()) {
				return isCoverPage(agendaDocument.getDocId())
					? "" : UiText.VIEWER_AGENDA_RESTRICTED.getText();
			} else if (agendaDocument.isResolution()) {
				return UiText.RESOLUTION_DASHBOARD_VOTE_ITEM.getText();
			}
			return agendaDocument.getTitle();
		}
		return "";
	}

	public static String getAgendaTitle(AgendaSection agendaSection) {
		// Null gives an empty title.
		if (agendaSection != null) {
			return agendaSection.getTitle();
		} else {
			return "";
		}
	}

	public static String getAgendaDescription(AgendaSection agendaSection) {
		// Null gives an empty description.
		if (agendaSection != null) {
			return agendaSection.getDescription();
		} else {
			return "";
		}
	}

	private static Integer parseIntOrNull(String input) {
		try {
			// Both null and non-numeric input throw NumberFormatException here, so both give null.
			return Integer.parseInt(input);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Convenience method for accepting two Strings instead of two Integers */
	public static int parseFirstNonZero(String preferred, String fallback) {
		// Parses both values, then picks as firstNonZero does.
		return firstNonZero(parseIntOrNull(preferred), parseIntOrNull(fallback));
	}

	public static int firstNonZero(Integer preferred, Integer fallback) {
		// Examples: (5, 7) gives 5, (0, 7) gives 7, (null, 9) gives 9, and (0, null) or (null,
		// null) gives 0.
		Integer value = (preferred != null && preferred != 0) ? preferred : fallback;
		return (value == null) ? 0 : value;
	}

	/**
	 * The display name will be based on this order of precedence:
	 * Name, email
	 */
	@Deprecated
	public static String getUserDisplayName(Participant user) {
		String name = user.getName();
		// The literal text "null" counts as a missing name, as does a blank one. Either falls back
		// to the email, and newlines are then flattened.
		if ("null".equals(name) || StringUtils.isBlank(name)) {
			name = user.getEmail();
		}
		name = SwtUiUtils.flattenNewlines(name);
		return name;
	}

	/** Checks the meeting's status again and gives its update flag (checkMeetingStatus). */
	public static int refreshMeeting(final RemoteMeetingDetails meeting, final boolean showPauseDialog, final boolean updateFile) {
		// Same as checkMeetingStatus.
		return checkMeetingStatus(meeting, showPauseDialog, updateFile);
	}

	/**
	 * Checks server for changes in the meeting.
	 * <p>
	 *
	 * @param meeting        Meeting to check changes on.
	 * @param showPauseDialog Used for deciding whether to show Dialog Pause
	 *                        progress bar
	 * @param updateFile      whether to check the server for updates in the background
	 * @return update flag of the meeting
	 */
	public static int checkMeetingStatus(final RemoteMeetingDetails meeting,
		final boolean showPauseDialog, final boolean updateFile) {
		logger.info("Checking meeting status.." + meeting.getId());
		// Returns 0 without any check unless the current main view is an undisposed meeting detail
		// view.
		Control control = MainMenuPad.getInstance().getCurrentView();
		if (!(control instanceof MeetingDetailView) || control.isDisposed())  {
			return 0;
		}

		// When asked and online, the server check runs on a new thread inside a modal progress
		// dialog started from the UI thread. It runs silently, with no control.
		if (updateFile && !AppContext.isDmsOffline()) {
			SwtUtils.runOnUi(() -> BuilderFactory.withMessage(MessageKey.CHECK_UPDATES.getText())
				.showPauseDialog(showPauseDialog).modal(true)
				.run(new Thread(() -> checkForUpdates(meeting, null))), false);
		}
		// The flag is then read from the local store, refreshing the wait window when it comes out
		// as 4.
		return getMeetingUpdateFlag(meeting, true);
	}

	/**
	 * Checks updates on previously downloaded meeting and refreshes meeting
	 * status accordingly
	 *
	 * @param downloadedMeeting Downloaded meeting to get updated
	 * @param control           Control to associate with progress bar runner
	 * @param showPauseDialog   Flag that defines whether pause dialog will be
	 *                          shown as progress indicator
	 * @param isReviewRoom
	 * @return update flag of downloadedMeeting
	 */
	public static int checkMeetingUpdates(final RemoteMeetingDetails downloadedMeeting,
		final Control control, final boolean showPauseDialog, final boolean isReviewRoom) {
		// Runs a non-silent update check, then reads the stored flag without a wait-window
		// refresh.
		checkForUpdatesWith(downloadedMeeting, control, showPauseDialog, isReviewRoom, false);
		return getMeetingUpdateFlag(downloadedMeeting, false);
	}

	private static int getMeetingUpdateFlag(RemoteMeetingDetails meeting, boolean showWaitWindow) {
		// A meeting not found locally reports 4.
		int updateFlag = 4;
		RemoteMeetingDetails retrievedMeeting = ServerDataUtils.getMeeting(meeting.getId(), ItemFilter.ALL);
		if (retrievedMeeting != null) {
			updateFlag = retrievedMeeting.getUpdateFlag();
			// Past retention and not 3: missing templates give 2, otherwise 1 becomes 3 and any
			// other value becomes 0. For example, a stored 1 with both templates present gives 3.
			if (retrievedMeeting.isPastRetention() && updateFlag != 3) {
				if (!hasAllTemplates(retrievedMeeting)) {
					updateFlag = 2;
				} else {
					updateFlag = updateFlag == 1 ? 3 : 0;
				}
			} else if (updateFlag != 2 && !updateDocumentAnnotations(AppContext.getLoginUser().getServerId(),
				retrievedMeeting, Integer.parseInt(AppContext.getLoginUser().getUserId()))) {
				logger.info("Set meeting " + retrievedMeeting.getActualOnlineMeetingId() + " status to file download.");
				updateFlag = 2;
			}
		}
		// Only a result of 4 with the wait-window option set triggers the refresh.
		if (updateFlag == 4 && showWaitWindow) {
			WaitWindow.refresh();
		}
		return updateFlag;
	}

	/**
	 * Updates the UPDATE_FLAG field of a meeting.
	 * <p>
	 *
	 * @param meetingId  Id of existing downloaded meeting.
	 * @param updateFlag new update flag
	 */
	public static void saveUpdateFlag(String meetingId, int updateFlag) {
		// The write runs in its own transaction. A failure rolls back, is rethrown to the outer
		// catch and is only logged there.
		try (Connection connection = Database.getConnection(false)){
			try {
				writeUpdateFlag(connection, meetingId, updateFlag);
				connection.commit();
			} catch (Exception e) {
				connection.rollback();
				throw e;
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	public static void writeUpdateFlag(Connection connection, String meetingId, int updateFlag) {
		// Updates only the UPDATE_FLAG column of the row keyed by the login user, the meeting and
		// the server. The caller owns the commit.
		MeetingSchedTable schedTable = new MeetingSchedTable();
		schedTable.setField("CREATE_BY", AppContext.getLoginUser().getUserId());
		schedTable.setField("MEETING_ID", meetingId);
		schedTable.setField("SERVER_ID", AppContext.getLoginUser().getServerId());
		schedTable.setField("UPDATE_FLAG", Integer.valueOf(updateFlag));
		schedTable.setUpdateFields("UPDATE_FLAG");
		schedTable.update(connection);
	}

	/**
	 * Checks the local storage for an existing meeting, then tries to retrieve
	 * an updated meeting from the server if it exists
	 *
	 * @param meeting
	 *          downloaded meeting object
	 * @param control
	 *          control to associate with the update listener
	 */
	public static void checkForUpdates(RemoteMeetingDetails meeting, final Control control) {
		// Silent check: the control is wrapped in a DisposableListener, and file-update and
		// review-room modes are off.
		checkForUpdatesWith(meeting, control, false, false, true);
	}

	public static void checkForUpdatesWith(RemoteMeetingDetails meeting, final Control control, boolean isMeetingFileUpdated,
		boolean isReviewRoom, boolean silentUpdate) {

		// Skip in offline mode or when the meeting is already marked for update
		if (AppContext.isDmsOffline() || meeting.isForUpdate()) {
			return;
		}
		logger.info("Checking for updates for meeting with id" + meeting.getId());
		RemoteMeetingDetails updatedMeetingDetails = null;
		try {
			// The listener is created only for silent checks. Non-silent checks pass null.
			DisposableListener dialogListener = silentUpdate ? new DisposableListener(control) : null;
			updatedMeetingDetails = DmsConnector.retrieveMeetingUpdate(meeting.getId(), false, dialogListener, isMeetingFileUpdated, isReviewRoom);
		} catch (Exception e) {
			logger.error("Error retrieving meeting update.", e);
		}

		// A failed or empty retrieval ends the check with no flag written.
		if (updatedMeetingDetails == null) {
			return;
		}
		// Request updated resolutions of the meeting
		requestResolutionUpdates(updatedMeetingDetails);
		downloadSignatures(updatedMeetingDetails);

		if (updatedMeetingDetails.getUpdateFlag() == 4) {
			saveUpdateFlag(meeting.getId(), 4);
		} else {
			// Status changes are examined only when the file timestamp is unchanged, so a file
			// change takes precedence.
			if (!handleFileChanges(updatedMeetingDetails, meeting)) {
				handleStatusChanges(updatedMeetingDetails, meeting);
			}

			// Read statuses are saved for every answer except a server flag of 4.
			ReadStatusUtils.saveAllReadStatuses(meeting.getId(), updatedMeetingDetails);
		}
	}

	private static boolean handleFileChanges(RemoteMeetingDetails updatedMeetingDetails, RemoteMeetingDetails meeting) {
		// An unchanged last-file-updated value means no file change. Returns false so the status
		// check runs.
		if (StringUtils.equals(updatedMeetingDetails.getLastFileUpdated(), meeting.getLastFileUpdated())) {
			return false;
		}

		String onlineMeetingId = meeting.getId();
		final com.tortaro.anywherepad.meeting.MeetingDetails diff = meetingDiffer.diff(meeting, updatedMeetingDetails);
		// Flag 1 when the diff needs a download, 3 when only details or extras changed, and 5
		// otherwise. Always returns true.
		if (diff.requiresDownload()) {
			saveUpdateFlag(onlineMeetingId, 1);
		} else if (diff.hasDetailsOrExtras(true)) {
			saveUpdateFlag(onlineMeetingId, 3);
		} else {
			saveUpdateFlag(onlineMeetingId, 5);
		}
		return true;
	}

	private static boolean handleStatusChanges(RemoteMeetingDetails updatedMeetingDetails, RemoteMeetingDetails meeting) {
		// Same last-updated value and same status, ignoring case, means no change. Any difference
		// stores flag 3.
		if (StringUtils.equals(updatedMeetingDetails.getLastUpdated(), meeting.getLastUpdated())
			&& StringUtils.equalsIgnoreCase(updatedMeetingDetails.getStatus(), meeting.getStatus())) {
			return false;
		}

		saveUpdateFlag(meeting.getId(), 3);
		return true;
	}

	/**
	 * Takes the server's header fields of a fresh meeting into the cached one, which keeps what is
	 * held locally (read and update flags, agendas, files). Nothing happens without a cached one.
	 */
	public static void mergeMeeting(RemoteMeetingDetails fresh, RemoteMeetingDetails cached) {
		if (fresh == null || cached == null) {
			return;
		}
		cached.setTitle(fresh.getTitle());
		cached.setSchedule(fresh.getSchedule());
		cached.setFormattedSchedule(fresh.getFormattedSchedule());
		cached.setVenue(fresh.getVenue());
		cached.setDuration(fresh.getDuration());
		cached.setStatus(fresh.getStatus());
		cached.setLastUpdated(fresh.getLastUpdated());
		cached.setLastFileUpdated(fresh.getLastFileUpdated());
	}

	/**
	 * Applies the differences between two versions of a meeting.
	 * @param newMeetingDetails
	 * @param openedMeetingDetails
	 */
	public static void applyMeetingDiff(RemoteMeetingDetails newMeetingDetails, RemoteMeetingDetails openedMeetingDetails) {
		if (newMeetingDetails == null || openedMeetingDetails == null) {
			return;
		}
		// The diff runs from the new details to the opened ones, is forced to the meeting type and
		// is handed to the changes prompt.
		final com.tortaro.anywherepad.meeting.MeetingDetails diff = meetingDiffer.diff(newMeetingDetails, openedMeetingDetails);
		diff.setMeetingType(MeetingType2.MEETING);
		MeetingChangesPrompt.setMeetingChanges(diff);
	}

	public static void requestResolutionUpdates(RemoteMeetingDetails newMeetingDetails) {
		List<AgendaItem2> agenda = newMeetingDetails.getAgendas();
		for (AgendaItem2 agendaObject : agenda) {

			List<MeetingFile> files = agendaObject.getFiles();
			for (MeetingFile openFile : files) {
				// One logic event with the VIEW action is raised for every file that has a
				// resolution id, in every agenda, whether or not it is visible to the user.
				if (!StringUtils.isEmpty(openFile.getResId())) {
					ResolutionViewerDownloadEvent event = new ResolutionViewerDownloadEvent(openFile.getResId(), DownloadAction.VIEW);
					Application.raiseEvent(Events.newLogicEvent(VotingEvent.GET_UPDATED_RESOLUTION, event, null).build());
				}
			}
		}
	}

	/** Helper method for retrieving user names based on user IDs.
	 * <p>
	 * @param userId - ID of user whose name will be retrieved.
	 * @param userList - list of users that is to be checked.
	 * @return user name or empty string if not found.
	 */
	public static String getUserNameById(String userId, ArrayList<Participant> userList) {
		if (userList != null) {
			// The first participant whose user id matches gives the name. A null list or no match
			// gives "".
			for (Participant x : userList) {
				if (x.getUserId().equals(userId)) {
					return x.getName();
				}
			}
		}
		return "";
	}

	public static void markMeetingAndOpen(RemoteMeetingDetails details, int agendaItem) {
		// Mark as meeting when opening help file
		details.setMeeting(true);
		// The returned future is not kept.
		openHelpItemAsync(details, agendaItem);
	}

	public static Future<Void> openHelpItemAsync(final RemoteMeetingDetails meetingDetailModel, final int agendaItemNumber) {
		CompletableFuture<Void> future = new CompletableFuture<>();
		try {

			// The help pages come from AgendaRenderer.buildRendererFromMeeting
			// (help files from AppFiles.getHelpFile, FileSource.HELP), which nothing else calls
			DocumentSet helpPages = AgendaRenderer.buildRendererFromMeeting(meetingDetailModel);
			ServerConnection serverConnection = new ServerConnection();
			MeetingDetails meetingDetails = new MeetingDetails();
			meetingDetails.setMeetingId(meetingDetailModel.getId());
			serverConnection.setMeetingDetails(meetingDetails);

			final DocumentDescriptor descriptor = new DocumentDescriptor(helpPages);
			final EventDispatcher eventDispatcher = new EventDispatcher();
			final DocumentViewerData viewerData = new DocumentViewerData(descriptor,
				eventDispatcher, FileSource.HELP, serverConnection);

			viewerData.setEditable(false);

			int pageNumber = 0;
			// A positive item number starts at that section's first page, found the same way as in
			// openMeetingDocsAtItemSync.
			if (agendaItemNumber > 0) {
				AgendaSection agendaSection = getAgendaItemAt(viewerData.getAsSessionDocument(), agendaItemNumber);
				pageNumber = agendaSection.getStartPage();
			}
			// The future is handed to the runnable, which owns completing it. On an exception the
			// future is completed exceptionally.
			SwtUtils.runOnUi(new ActionRunnable(viewerData, eventDispatcher, future), false);

			// The jump to the page is made from this thread after the viewer has been scheduled.
			viewerData.goToPage(pageNumber);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			// A failure before scheduling completes the future exceptionally instead of throwing.
			future.completeExceptionally(e);
		}
		return future;
	}

	/** Brings the meeting's digital signatures up to date locally, where they are checked (see downloadSignatures). */
	public static void verifyDigitalSignatures(RemoteMeetingDetails meeting) {
		// Same as downloadSignatures.
		downloadSignatures(meeting);
	}

	public static void downloadSignatures(RemoteMeetingDetails meetingDetailModel) {
		// Does nothing unless digital signatures are enabled. Orphan signatures are deleted before
		// new ones are fetched.
		if (!SysPar.ENABLE_DIG_SIG.isEnabled()) {
			return;
		}
		DigitalSignatureTable.deleteOrphanSignatures();

		List<AgendaItem2> agendas = meetingDetailModel.getAgendas();
		List<String> docIds = new ArrayList<>();
		ArrayList<Organiser> orgs = meetingDetailModel.getOrganisers();
		// Only documents with a non-blank id, in agendas and files visible to the user, are
		// collected.
		for (AgendaItem2 agenda : agendas) {
			boolean ag_restricted = !agenda.isVisibleTo(meetingDetailModel, orgs);
			if (ag_restricted) {
				continue;
			}

			for (MeetingFile file : agenda.getFiles()) {
				String docId = file.getDocId();
				if (StringUtils.isBlank(docId)) {
					continue;
				}
				boolean restricted = !file.isVisibleTo(meetingDetailModel, orgs);
				if (!restricted) {
					docIds.add(docId);
				}
			}
		}
		// retrieve the local sync dates:
		String onlineMeetingId = meetingDetailModel.getActualOnlineMeetingId();
		// The index is built with an empty second argument and the collected ids, then loaded from
		// the local records.
		SyncDateIndex syncIndex = new SyncDateIndex(onlineMeetingId, "", docIds);
		syncIndex.loadRecords();
		// One downloader runs per distinct stored sync date, covering the documents that share it.
		// For example, dates T1 for A and B and T2 for C give two downloads. Each also gets the
		// latest date.
		syncIndex.getDocIdsByDate().forEach((syncDate, syncDocIds) -> {
			MeetingSignatureDownloader m = new MeetingSignatureDownloader(syncDate, syncDocIds, onlineMeetingId, syncIndex.getLatestSyncDate());
			m.downloadSignatures();
		});
	}

	/** Whether the logged-on user is an organiser of the meeting (isOrganiser). */
	public static boolean getOrganiser(final RemoteMeetingDetails mod) {
		// Same as isOrganiser.
		return isOrganiser(mod);
	}

	public static boolean isOrganiser(final RemoteMeetingDetails mod) {
		// Check if logged on user is in organiser list
		String username = AppContext.getLoginUser().getLoginId().toLowerCase();
		String userId = AppContext.getLoginUser() == null ? "" : AppContext.getLoginUser().getUserId();
		List<Organiser> organiser = mod.getOrganisers();
		if (organiser != null) {
			for (Organiser org : organiser) {
				// The lower-cased login id is compared exactly with each organiser's login id and
				// email, and the user id with the organiser's id. The first match gives true.
				if (org.getLoginId().equals(username) || org.getEmail().equals(username) || org.getUserId().equals(userId)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isAttendee(final RemoteMeetingDetails mod) {
		// Check if logged on user is in participants list
		String username = AppContext.getLoginUser().getLoginId().toLowerCase();
		String userId = AppContext.getLoginUser().getUserId();
		List<Participant> attendees = mod.getAttendees();
		if (attendees != null) {
			for (Participant att : attendees) {
				// StringUtils.equals treats null fields as non-matching without throwing.
				if (StringUtils.equals(att.getLoginId(), username) || StringUtils.equals(att.getEmail(), username) || StringUtils
					.equals(att.getUserId(), userId)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean hasAdditionalAccess(final RemoteMeetingDetails mod) {
		String username = AppContext.getLoginUser().getLoginId().toLowerCase();
		String userId = AppContext.getLoginUser().getUserId();
		boolean isAddAccess = false;
		List<Participant> attd = mod.getAttendees();
		// Every matching attendee is visited and the last match decides. For example, two matching
		// rows where only the first has the additional-access role give false.
		for (Participant att : attd) {
			if (StringUtils.equals(att.getLoginId(), username) || StringUtils.equals(att.getEmail(), username) ||
				StringUtils.equals(att.getUserId(), userId)) {
				isAddAccess = ParticipantRole.ADDITIONAL_ACCESS.getCode().equals(att.getMeetingRoleId());
			}
		}
		return isAddAccess;

	}

	public static String appendSeparator(String str) {
		// "" stays "", and "a" becomes "a" followed by the comma separator constant.
		return str + (StringUtils.isEmpty(str) ? "" : AppConstants.COMMA_SEPARATOR.getText());
	}

	public static void markRestrictedAgendaItems(RemoteMeetingDetails meeting) {
		boolean isParentRestricted = false;
		int parentIndentLevel = -1;

		ArrayList<Organiser> orgs = meeting.getOrganisers();

		for (AgendaItem2 ao : meeting.getAgendas()) {
			// Items without a displayed number are skipped and do not end a restricted run.
			if (StringUtils.isEmpty(ao.getDisplayedItemNo())) {
				continue;
			}
			// The indent level must parse as an int. Otherwise NumberFormatException leaves the
			// method partway through marking.
			int indentValue = Integer.parseInt(ao.getIndentLevel());
			boolean restrictedItem = !ao.isVisibleTo(meeting, orgs);
			if (restrictedItem) {
				// A restricted item starts a run at its own level. A restricted item deeper in the
				// run moves the run to that deeper level.
				parentIndentLevel = indentValue;
				isParentRestricted = true;
			} else if (isParentRestricted) {
				// Visible items deeper than the run's level are flagged as having a restricted
				// parent. For example, levels 1 (restricted), 2 and 3 flag the items at 2 and 3,
				// and a following level 1 ends the run.
				if (parentIndentLevel < indentValue && parentIndentLevel != NO_SELECTION) {
					ao.setParentRestricted(true);
				} else if (parentIndentLevel >= indentValue) {
					isParentRestricted = false;
					parentIndentLevel = -1;
				}
			}
		}
	}

	public static Future<?> startPreload(RemoteMeetingDetails meeting) {
		synchronized (preloadLock) {
			// Under the lock, the previous preload is cancelled before the new one is submitted,
			// so the field always refers to the latest task.
			cancelPreload();
			preloadTask = preloadExecutor.submit(() -> {
				preloadFiles(meeting);
			});
			return preloadTask;
		}
	}

	/** Resets the preload of the previous meeting: its running task is cancelled (see cancelPreload). */
	public static void reset() {
		cancelPreload();
	}

	public static void cancelPreload() {
		synchronized (preloadLock) {
			if (preloadTask != null) {
				// cancel(true) interrupts a running preload. preloadFiles stops at the next
				// interrupted file read. The field keeps the cancelled future.
				preloadTask.cancel(true);
			}
		}
	}

	/**
	 * Synchronized on the class, so two direct calls never preload at the same time, including
	 * calls made outside the executor.
	 */
	public static synchronized void preloadFiles(RemoteMeetingDetails meeting) {
		logger.info("[Preload Files] Preloading meeting files of " + meeting.getActualOnlineMeetingId());
		List<MeetingFile> meetingFiles = meeting.getFiles();
		if (meetingFiles == null) {
			logger.info("[Preload Files] No file details to retrieve files to preload.");
			return;
		}
		List<File> filesToPreload = new ArrayList<>();
		for (MeetingFile file : meetingFiles) {
			if (file.isResolution()) {
				continue;
			}

			// Each document is looked for under the doc folder for the device id directory, with
			// the document id as the file name. Only files that exist are queued, and resolutions
			// are skipped.
			File fileReadPriority = new File(AppFiles.getDocFolder(new File(AppContext.getDeviceId()), file.getDocId()), file.getDocId());
			if (fileReadPriority.exists()) {
				filesToPreload.add(fileReadPriority);
			}
		}

		if (filesToPreload.isEmpty()) {
			logger.info("[Preload Files] No files to preload.");
			return;
		}

		long startTime = System.currentTimeMillis();
		for (File file : filesToPreload) {
			try {
				FileUtil.preloadFile(file);
			} catch (InterruptedException e) {
				// An interrupt, for example from cancelPreload, stops the remaining files.
				logger.info("[Preload Files] Preloading of files was interrupted.");
				break;
			}
		}
		logger.info("[Preload Files] Time to preload files: " + (System.currentTimeMillis() - startTime));
	}

	@SneakyThrows
	public static RemoteMeetingDetails retrieveMeetingInfo(String onlineMeetingId, boolean hideDownloadErrors) throws MeetingDownloadException {
		RemoteMeetingDetails meeting = null;

		if (AppContext.isDmsOffline()) {
			// Offline mode fails at once with a non-cancelled download exception.
			throw new MeetingDownloadException(false);
		}

		try {
			// The fetch is submitted as a network task and awaited behind a modal progress
			// message.
			meeting = BuilderFactory.withMessage(MessageKey.PROGRESSBAR_RETRIEVE_MTG_INFO.getText()).modal(true)
				.waitFor(RequestSubmitter.submit(createMeetingFetcher(onlineMeetingId)));
		} catch (InterruptedException | ExecutionException e) {
			logger.error(e.getMessage(), e);
			// When hideDownloadErrors is false, a failure returns null without a dialog.
			if (!hideDownloadErrors) {
				return null;
			}

			Throwable cause = e.getCause();
			// Otherwise a download exception is rethrown, a sync exception gives null, and any
			// other cause shows the failed-download dialog and returns null.
			if (cause instanceof MeetingDownloadException) {
				throw (MeetingDownloadException) cause;
			}

			if (cause instanceof SyncException) {
				return null;
			}
			DialogFactory.showError(MessageKey.FAILED_TO_DOWNLOAD);
		}
		return meeting;
	}

	private static NetworkTask<RemoteMeetingDetails> createMeetingFetcher(String onlineMeetingId) {
		// The fetch is done by a MeetingLoader for the given id.
		return new MeetingLoader(onlineMeetingId);
	}

	public static void showOfflineDownloadError() {
		DialogFactory.showInfo(MessageKey.OFFLINE_MODE_DOWNLOAD_ERROR, BareText.EMPTY);
	}

	/** Tells the user that the meeting cannot be joined (showUnableToJoinError). */
	public static void showUnableToJoin(RemoteMeetingDetails meeting) {
		// Same as showUnableToJoinError.
		showUnableToJoinError(meeting);
	}

	public static void showUnableToJoinError(RemoteMeetingDetails meeting) {
		showMeetingServerError(meeting, MessageKey.UNABLE_TO_JOIN_MEETING);
	}

	public static void showUnableToStartError(RemoteMeetingDetails meeting) {
		showMeetingServerError(meeting, UiText.MEETING_SCHEDULE_UNABLE_TO_START);
	}

	private static void showMeetingServerError(RemoteMeetingDetails meeting, Label2 header) {
		MessageKey errorTitle = MessageKey.CANNOT_CONTACT_MEETING_SERVER_ERROR;
		List<DialogButton> buttons = new ArrayList<>();
		// Retry and cancel are always offered.
		buttons.add(DialogFactory.retryButton(false, false));
		buttons.add(DialogFactory.cancelButton(true, false));
		// With no meeting, or one only marked for download, the title becomes a network check.
		// Otherwise a third button raises a VIEW_MEETING UI event to open the locally stored
		// documents.
		if (meeting == null || meeting.isForDownload()) {
			// Indicate to user that connection must be restored
			errorTitle = MessageKey.NETWORK_CONNECTION_CHECK;
		} else {
			buttons.add(new DialogButton(() -> {
				// Open files in local cache so user can access
				Application.raiseEvent(Events.newUIEvent(MeetingEventCode.VIEW_MEETING, new MeetingDownloadEvent(meeting), IModel.class).build());
			}, UiText.MEETING_SCHEDULE_OPEN_DOCS.getText(), true, true));
		}
		DialogFactory.createBuilderDefault(SwtUtils.getMainShell(), buttons, header, errorTitle).show();
	}

	public static NetworkTask<Boolean> isMeetingNotFound(String meetingId) {
		// Returns the checker task without running it. The caller submits it.
		return new MeetingExistsChecker(meetingId);
	}

	/** The task that downloads the meeting and answers whether it was found (see isMeetingNotFound). */
	public static NetworkTask<Boolean> createBooleanFetcher(String meetingId) {
		// Same as isMeetingNotFound.
		return isMeetingNotFound(meetingId);
	}

	public static NetworkTask<MeetingList> createMeetingListFetcher() {
		// Returns a new ProfileLoader task for the caller to submit.
		return new ProfileLoader();
	}

	public static void clearAnnotationMode(String meetingId) {
		// Stores null as the mode for the meeting.
		updateAnnotationMode(meetingId, null);
	}

	/**
	 * @param meetingId
	 * @param annotationVisibility annotation mode to store, or null to clear it
	 */
	public static void updateAnnotationMode(String meetingId, AnnotationVisibility annotationVisibility){
		// An empty id does nothing.
		if (StringUtils.isEmpty(meetingId)) {
			return;
		}
		MeetingSchedTable meetingTable = new MeetingSchedTable();
		meetingTable.setField("CREATE_BY", AppContext.getLoginUser().getUserId());
		meetingTable.setField("MEETING_ID", meetingId);
		meetingTable.setField("SERVER_ID", AppContext.getLoginUser().getServerId());
		meetingTable.setLastAnnotMode(annotationVisibility);
		meetingTable.setUpdateFields("LAST_ANNOT_MODE");
		try {
			// Updates LAST_ANNOT_MODE only when the row already exists, so no meeting row is
			// created here. Errors are logged.
			if (Database.query(con -> meetingTable.exists(con))) {
				Database.execute(meetingTable::update);
			}
		} catch (Exception e) {
			logger.error(String.format("An error occurred while clearing the cached annotation mode for meeting %s.", meetingId), e);
		}
	}

	/**
	 * Retrieves the cached annotation visibility mode of a meeting. These are used when offline.
	 * @param meetingId
	 * @return cached annotation mode
	 */
	public static AnnotationVisibility getAnnotationMode(String meetingId) {
		if (StringUtils.isEmpty(meetingId)) {
			return null;
		}
		// The stored code is turned into a mode, with null when it cannot be mapped.
		return AnnotationVisibility.fromCode(getMeetingField(meetingId, "LAST_ANNOT_MODE"), null);
	}

	/**
	 * Queries a single field of a meeting.
	 * @param meetingId
	 * @param field - name of field to retrieve
	 * @return value of the field
	 */
	private static String getMeetingField(final String meetingId, final String field) {
		if (StringUtils.isEmpty(meetingId) || StringUtils.isEmpty(field)) {
			return null;
		}
		MeetingSchedTable meetingTable = new MeetingSchedTable();
		meetingTable.setField("CREATE_BY", AppContext.getLoginUser().getUserId());
		meetingTable.setField("MEETING_ID", meetingId);
		meetingTable.setField("SERVER_ID", AppContext.getLoginUser().getServerId());
		// Only the requested column is loaded. Errors are logged by executeQuietly, and the
		// table's value for the field is then returned.
		meetingTable.setRetrieveFields(field);
		Database.executeQuietly(meetingTable::load, ex -> logger.error(String.format("An error occurred while retrieving field %s for meeting %s.",
			field, meetingId), ex));
		return meetingTable.getString(field);
	}

	/**
	 * Retrieves the stored meeting's time zone location. It is then parsed to create the corresponding
	 * ZoneId object.
	 * @param meetingId - ID of the meeting
	 * @return ZoneId
	 */
	public static ZoneId getMeetingZoneId(String meetingId) {
		String timeZoneLocation = getMeetingField(meetingId, "TZ_LOCATION");
		try {
			// A missing or unparsable location falls back to UTC. For example, "" fails to parse
			// and gives UTC, as does null.
			return ZoneId.of(timeZoneLocation);
		} catch (Exception e) {
			logger.info("Cannot parse ZoneId of meeting " + meetingId + ", timeZoneLocation = [" + timeZoneLocation +
				"]. Will use UTC instead.", e);
			return ZoneOffset.UTC;
		}
	}

	/**
	 * Checks if meeting requires signing authentication.
	 * @param meetingId - ID of the meeting
	 * @return boolean
	 */
	public static boolean isAuthRequired(String meetingId) {
		MeetingSchedTable meetingTable = new MeetingSchedTable();
		User user = AppContext.getLoginUser();
		// Keyed by meeting, login user and server. True only when SIGN_AUTH reads as yes, and
		// errors are logged by queryQuietly.
		meetingTable.setMeetingKey(meetingId, user.getUserId(), user.getServerId());
		meetingTable.setRetrieveFields("SIGN_AUTH");
		boolean authRequired = Database.queryQuietly(con -> {
			meetingTable.load(con);
			return YesNoUtils.isYes(meetingTable.getString("SIGN_AUTH"));
		}, ex -> logger.error("Cannot check if Authentication is required when Signing in Meeting with {}", meetingId, ex));
		return authRequired;
	}

	/**
	 * Get the title of the meeting by its id in DB.
	 * @param meetingId id of the meeting
	 * @param companyId id of the company
	 * @param userId logged in user's id
	 * @return title of the meeting.
	 */
	public static String getMeetingTitle(String meetingId, String companyId, String userId) {
		MeetingSchedTable meetingTable = new MeetingSchedTable();
		// The company id fills the key slot that the other lookups fill with the server id.
		meetingTable.setMeetingKey(meetingId, userId, companyId);

		// only retrieve title from DB.
		meetingTable.setRetrieveFields("TITLE");
		Database.queryQuietly(meetingTable::load, ex -> logger.error("Unable to retrieve title for meeting {}", meetingId, ex));
		// A missing title gives "".
		return StringUtils.defaultString(meetingTable.getString("TITLE"));
	}

	/**
	 * Get the primary language of the meeting by its id in DB.
	 * @param meetingId id of the meeting
	 * @param companyId id of the company
	 * @param userId logged in user's id
	 * @return primary language of the meeting.
	 */
	public static String getMeetingPrimaryLang(String meetingId, String companyId, String userId) {
		MeetingSchedTable meetingTable = new MeetingSchedTable();
		meetingTable.setMeetingKey(meetingId, userId, companyId);

		// only retrieve primary language from DB.
		meetingTable.setRetrieveFields("PRIMARY_LANG");
		// A missing language gives "".
		Database.queryQuietly(meetingTable::load, ex -> logger.error("Unable to retrieve primary language for meeting {}", meetingId, ex));
		return StringUtils.defaultString(meetingTable.getString("PRIMARY_LANG"));
	}

	/**
	 * Get the agenda item titles in DB by meeting id
	 * @param connection
	 * @param meetingId
	 * @param companyId
	 * @param userId
	 * @return agenda item records that belong to the meeting
	 */
	public static List<MeetingLang> queryMeetingRecords(Connection connection, String meetingId, String companyId, String userId) {
		MeetingLang agendaDetailsTable = new MeetingLang();
		// The primary-key fields are cleared first, so only the server, creator and meeting values
		// below select rows. Every language row of the meeting is returned.
		agendaDetailsTable.clearPKFields();

		agendaDetailsTable.setPKValue("SERVER_ID", companyId);
		agendaDetailsTable.setPKValue("CREATE_BY", userId);
		agendaDetailsTable.setPKValue("MEETING_ID", meetingId);

		return MeetingLang.findAllByPk(connection, agendaDetailsTable);
	}

	/**
	 * Get agenda title with the provided meetingid and agenda id from DB.
	 * @param meetingId id of the meeting
	 * @param agendaId id of the agenda
	 * @param userId logged in user's id
	 * @param serverId id of the server
	 * @return agenda title of the agenda.
	 */
	public static String getAgendaTitleFromDb(String meetingId, String agendaId, String userId, String serverId) {
		MeetingAgendaItem agendaItemTable = new MeetingAgendaItem(meetingId, agendaId, serverId, userId);
		agendaItemTable.clearPKFields();
		// The key is reset to exactly these four columns before only TITLE is loaded. A missing
		// title gives "".
		agendaItemTable.addPKFields("MEETING_ID", "MTG_AGENDA_ID", "CREATE_BY", "SERVER_ID");

		// only retrieve title from DB.
		agendaItemTable.setRetrieveFields("TITLE");
		Database.queryQuietly(agendaItemTable::load, ex -> logger.error("Unable to retrieve title for agenda {} in meeting {}", agendaId, meetingId, ex));
		return StringUtils.defaultString(agendaItemTable.getString("TITLE"));
	}

	/**
	 * Get the agenda item titles in DB by meeting id and agenda id
	 * @param connection
	 * @param meetingId
	 * @param agendaId
	 * @param companyId
	 * @param userId
	 * @return agenda item records that belong to the meeting
	 */
	public static List<MeetingAgendaLang> queryAgendaRecords(Connection connection, String meetingId, String agendaId, String companyId, String userId) {
		MeetingAgendaLang meetingAgendaLang = new MeetingAgendaLang();
		// Same as queryMeetingRecords, narrowed to one agenda id, for the agenda's language rows.
		meetingAgendaLang.clearPKFields();

		meetingAgendaLang.setPKValue("SERVER_ID", companyId);
		meetingAgendaLang.setPKValue("CREATE_BY", userId);
		meetingAgendaLang.setPKValue("MEETING_ID", meetingId);
		meetingAgendaLang.setPKValue("MTG_AGENDA_ID", agendaId);
		return MeetingAgendaLang.findAllByPk(connection, meetingAgendaLang);
	}
}
