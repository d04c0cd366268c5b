/*
 * Opens a Review Room meeting from a clicked figure. A left click or the right-click menu starts a
 * modal progress task that runs a server sync through ReviewRoomCountTask and waits for its
 * status. Depending on that status it may ask about an available update, then opens the room.
 * Opening picks the stored copy of the meeting or the clicked one, downloads a fresh copy when
 * forced or needed, and carries over blank cover template paths. It records the changes for the
 * changes prompt, marks the meeting read, and opens its documents on the UI thread.
 */
package com.tortaro.figure.click;

import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.WaitWindow;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting.MeetingDetails;
import com.tortaro.anywherepad.meeting.MeetingDiffer;
import com.tortaro.anywherepad.network.async.RequestSubmitter;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting3.MeetingType2;
import com.tortaro.anywherepad.ui.dialog.MeetingChangesPrompt;
import com.tortaro.anywherepad.utils.MeetingDownloadException;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.TimeUtils;
import com.tortaro.anywherepad.utils.TrustThreadRegistry;
import com.tortaro.anywherepad.version.VersionUtils;
import com.tortaro.app.LoggingThread;
import com.tortaro.a.E.b.a.viewmode.ReviewRoomListing;
import com.tortaro.annotation.state.FileSource;
import com.tortaro.sync.fetch.error.SyncException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.MouseEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles clicks on the Review Room icon in the upcoming meeting pop up dialog
 */
public class ReviewRoomClickHandler extends FigureClickHandler {

    private static final Logger LOG = LoggerFactory.getLogger(ReviewRoomClickHandler.class);

    private ReviewRoomListing menu;
    /**
     * Package-private because ReviewRoomCountTask reads its id to run the server sync.
     */
    RemoteMeetingDetails document;

    /**
     * Constructor
     * @param referenceFigure - figure to apply events to
     * @param menu - the lower panel Review Room menu listing
     * @param documentReference - Meeting data
     */
    public ReviewRoomClickHandler(Figure referenceFigure, ReviewRoomListing menu, RemoteMeetingDetails documentReference) {
        this(referenceFigure, menu, documentReference, false);
    }

    public ReviewRoomClickHandler(Figure referenceFigure, ReviewRoomListing menu, RemoteMeetingDetails documentReference, boolean hoverEnabled, Figure... hoverFigures) {
        super(referenceFigure, hoverEnabled, hoverFigures);
        this.menu = menu;
        this.document = documentReference;
    }

    @Override
    protected void performAction() {
        // The progress display is shown only for meetings flagged for download; the work itself
        // runs on a separate named logging thread.
        BuilderFactory.newExecutionBuilder(MessageKey.PROGRESSBAR_LOADING_REVIEW_RM.getText())
                .setModal(true)
                .setShowProgress(document.isForDownload())
                .start(new LoggingThread(() -> {
                    int foundOnServer = 0;
                    try {
                        // Blocks this worker thread until the sync task finishes; if the wait
                        // fails, the status stays 0, so no update prompt is shown and the room
                        // still opens.
                        foundOnServer = checkForUpdates().get();
                    } catch (InterruptedException | ExecutionException e) {
                        LOG.error("Error while checking for meeting file updates", e);
                    }
                    boolean forceOpen = false;
                    // The update prompt appears only for meetings not flagged for download and
                    // only when the sync status is 1; an answer of 0 forces a fresh download in
                    // openReviewRoom.
                    if (!document.isForDownload() && foundOnServer == 1) {
                        forceOpen = MeetingManager.promptUpdateAvailable(true) == 0;
                    }
                    // Any status other than 4, including the 0 left by a failed check, goes on to
                    // open the room.
                    if (foundOnServer != 4) {
                        // the current thread is not trusted while the review room is opened
                        boolean restoreTrust = TrustThreadRegistry.getInstance().isCurrentThreadRegistered();
                        TrustThreadRegistry.getInstance().unregister(Thread.currentThread());

                        openReviewRoom(document, forceOpen);

                        if (restoreTrust) {
                            // restore trust for the thread registry for this thread
                            TrustThreadRegistry.getInstance().register(Thread.currentThread());
                        }
                    }
                }, "Review Room Opener"));
    }

    private Future<Integer> checkForUpdates() {
        return RequestSubmitter.submit(new ReviewRoomCountTask(this));
    }

    private void openReviewRoom(RemoteMeetingDetails meetingDoc, boolean checkAndDownload) {
        // The locally stored copy is preferred over the clicked object when one exists, so later
        // checks use its folders, versions and dates.
        RemoteMeetingDetails storedMeeting = ServerDataUtils.findMeetingById(meetingDoc.getId());
        RemoteMeetingDetails activeMeeting = storedMeeting != null ? storedMeeting : meetingDoc;
        RemoteMeetingDetails newVersion = null;
        if (checkAndDownload || needsDownload(meetingDoc, activeMeeting)) {
            try {
                // A SyncException yields null here; a MeetingDownloadException is handled
                // differently depending on whether the download was forced.
                newVersion = loadDocument(meetingDoc.getId());
            } catch (MeetingDownloadException e) {
                if (checkAndDownload) {
                    // In a forced download, an exception that reports ok falls back to the stored
                    // copy, which may itself be null; outside forced mode the error is shown to
                    // the user.
                    if (e.isOk()) {
                        newVersion = storedMeeting;
                    }
                } else {
                    e.showError();
                }
            }
            // Reached with null on any failed download, so the room is not opened and only a log
            // entry records it.
            if (newVersion == null) {
                LOG.error("Download failed", new Exception());
                return;
            }
            copyCoverTemplates(newVersion, activeMeeting);
        } else {
            // The minimum-version check runs only when no download happens; a blank or satisfied
            // minimum lets the open continue.
            if (checkMinVersion(activeMeeting)) {
                return;
            }
        }
        // In the download branch newVersion is never null here, so resolveDocument only falls back
        // to the active meeting when nothing was downloaded.
        final RemoteMeetingDetails resolved = resolveDocument(newVersion, activeMeeting);

        MeetingManager.downloadSignatures(resolved);

        // While the wait window is showing, documents open synchronously on this worker thread;
        // otherwise opening is posted to the UI thread.
        if (WaitWindow.isShowing()) {
            MeetingManager.openMeetingDocsSync(resolved, FileSource.REVIEW_RM, null);
        } else {
            SwtUtils.runOnUi((Runnable) () -> MeetingManager.openMeetingDocs(resolved, FileSource.REVIEW_RM), true);
        }
    }

    private boolean checkMinVersion(RemoteMeetingDetails currentActive) {
        String minVersion = currentActive.getMinVersion();
        if (!VersionUtils.isBlankOrAtLeast(minVersion)) {
            DialogFactory.showInstallerLink(UiText.REVIEW_ROOM_UNABLE_TO_VIEW, MessageKey.REVIEW_ROOM_REQUIRED_VERSION_TO_VIEW.bindLegacy(minVersion));
            return true;
        }
        return false;
    }

    private boolean needsDownload(RemoteMeetingDetails meetingDoc, RemoteMeetingDetails activeMeeting) {
        // Clauses short-circuit, so checkServerAccess runs only when the meeting is not an
        // unexpired download and company folders exist; a false result from it also triggers a
        // download.
        return (meetingDoc.isForDownload() && !meetingDoc.isPastRetention()) || !ServerDataUtils.hasCompanyFolders(activeMeeting) || !checkServerAccess(meetingDoc);
    }

    private boolean checkServerAccess(RemoteMeetingDetails meetingDoc) {
        User loginUser = AppContext.getLoginUser();
        // The login user id must parse as a long, or Long.parseLong throws NumberFormatException.
        return MeetingManager.updateDocumentAnnotations(loginUser.getServerId(), meetingDoc, Long.parseLong(loginUser.getUserId()));
    }

    private RemoteMeetingDetails loadDocument(String meetingId) throws MeetingDownloadException {
        try {
            return MeetingManager.fetchMeetingOfType(meetingId, MeetingType2.REVIEW_ROOM);
        }  catch (SyncException e) {
            // silent
            return null;
        }
    }

    private void copyCoverTemplates(RemoteMeetingDetails newVersion, RemoteMeetingDetails activeMeeting) {
        // Only blank paths are filled from the active meeting, so a downloaded copy keeps any
        // template path it already has.
        if (StringUtils.isBlank(newVersion.getMeetingCoverTemplateFilePath())) {
            newVersion.setMeetingCoverTemplateFilePath(activeMeeting.getMeetingCoverTemplateFilePath());
        }
        if (StringUtils.isBlank(newVersion.getAgendaCoverTemplateFilePath())) {
            newVersion.setAgendaCoverTemplateFilePath(activeMeeting.getAgendaCoverTemplateFilePath());
        }
    }

    private RemoteMeetingDetails resolveDocument(final RemoteMeetingDetails downloadedMeeting, final RemoteMeetingDetails currentActiveMeeting) {
        RemoteMeetingDetails toOpen = downloadedMeeting;
        long lastOpened = currentActiveMeeting.getLastOpenedDate();
        // Without a download, the active meeting is reopened as updated only if it was opened
        // before and changed since; for example, lastOpened 100 with lastUpdated 150 selects it,
        // while lastOpened 0 skips it.
        if (downloadedMeeting == null && lastOpened > 0 && TimeUtils.parseLongSafe(currentActiveMeeting.getLastUpdated()) > lastOpened) {
            toOpen = currentActiveMeeting;
        }
        // When nothing is selected, the active meeting is returned without a diff, read mark or
        // schedule flag update.
        if (toOpen == null) {
            return currentActiveMeeting;
        }
        sendUpdate(currentActiveMeeting, toOpen);

        toOpen.markAsRead();
        ServerDataUtils.updateMeetingScheduleFlags(toOpen);
        return toOpen;
    }

    private void sendUpdate(final RemoteMeetingDetails currentActiveMeeting, final RemoteMeetingDetails toOpen) {
        MeetingDiffer comparator = new MeetingDiffer();
        // Diffs the previous active meeting against the one being opened; when both are the same
        // object, as in the no-download case, the diff compares it with itself.
        MeetingDetails changeDetails = comparator.diff(currentActiveMeeting, toOpen);
        changeDetails.setMeetingType(MeetingType2.REVIEW_ROOM);
        MeetingChangesPrompt.setMeetingChanges(changeDetails);
    }

    @Override
    public void onRightClick(MouseEvent me) {
        super.onRightClick(me);
        // The menu receives performAction as its callback, so choosing it from the menu runs the
        // same flow as a left click.
        menu.showContextMenu(me.x, me.y, document, this::performAction);
    }
}
