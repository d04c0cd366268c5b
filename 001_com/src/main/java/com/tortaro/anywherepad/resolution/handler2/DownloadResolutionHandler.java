/*
 * Downloads the latest state of one resolution from the DMS getUpdatedResolutions servlet and
 * passes the outcome on as events. handleEvent unpacks a DownloadResolutionData and calls
 * downloadResolution, which parses the response with ResolutionDigester. For known server error
 * codes it shows a dialog; otherwise it raises one database update event per resolution returned.
 * On failure, handleEvent picks a fallback by download action: it either reloads the stored copy
 * from the database or reports the failure. The wait-window semaphore is released on success and
 * in both catch branches. The progress semaphore is released in the finally block, and the UI
 * threads that wait on them depend on this.
 */
package com.tortaro.anywherepad.resolution.handler2;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.network.RequestData;
import com.tortaro.anywherepad.resolution.DownloadAction;
import com.tortaro.anywherepad.resolution.ErrorCategory;
import com.tortaro.anywherepad.resolution.VotingErrorCode;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.data.ResolutionDownloadEvent;
import com.tortaro.anywherepad.resolution.event.data.ResolutionViewEvent;
import com.tortaro.anywherepad.resolution.handler.DownloadFailureNotifier;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.ResolutionDelta;
import com.tortaro.anywherepad.resolution.data.DownloadResolutionData;
import com.tortaro.anywherepad.resolution.parse.ResolutionDigester;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionProgressBar;
import com.tortaro.anywherepad.E.e.event.ErrorEventData;
import com.tortaro.anywherepad.E.e.event.ResolutionSelectEvent;
import com.tortaro.anywherepad.resolution.ui.model.PresenterModel;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.version.VersionUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.NetworkEvent;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.event.handler.NetworkEventHandler;
import com.tortaro.azelf.model.IModel;
import com.tortaro.sync.fetch.error.CodedException;
import com.tortaro.sync.fetch.error.SyncException;
import com.tortaro.meetings.MeetingTask;
import com.tortaro.richtext.Label2;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.apache.commons.digester3.Digester;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadResolutionHandler extends NetworkEventHandler {
    private static final Logger logger = LoggerFactory.getLogger(DownloadResolutionHandler.class);
    /**
     * Server error code that, for viewer, ALL or UPDATE requests, shows the resolution-deleted
     * dialog instead of failing the download.
     */
    private static final String RESOLUTION_DELETED_CODE = "1006";
    /**
     * Server error code that, under the same conditions, shows the user-removed dialog instead.
     */
    private static final String USER_REMOVED_CODE = "18501";

    @Override
    public void handleEvent(NetworkEvent event) {
        DownloadResolutionData data = (DownloadResolutionData) event.getEventData();
        String resolutionId = (String) data.get("resolutionId");
        DownloadAction action = (DownloadAction) data.get("downloadAction");
        // Unboxes directly, so a missing entry would throw NullPointerException; every
        // DownloadResolutionData constructor stores a value for this key.
        boolean openViewer = (Boolean) data.get("openResolutionViewer");
        User user = (User) data.get("loginUser");
        Semaphore closeWaitWindow = (Semaphore) data.get("closeWaitWindow");
        Semaphore progressSemaphore = (Semaphore) data.get("ProgressSemaphore");
        // Null unless setDocument was called before the event was raised; it is passed on to the
        // download and fallback events.
        MeetingTask meetingTask = data.getDocument();
        try {
            downloadResolution(resolutionId, action, openViewer, user, progressSemaphore, meetingTask);
            // Signals the waiting caller only after every per-resolution event has been raised, or
            // after an error dialog has been shown.
            if (closeWaitWindow != null) {
                closeWaitWindow.release();
            }
        } catch (SyncException se) {
            // The SyncException that downloadResolution throws for a resolution needing a newer
            // app version lands here. By this point, any version dialog has already been shown.
            logger.error("Cannot get the updated resolution from portal due to the required version", se);
            // VIEW_DOWNLOAD_LATER falls back to the stored copy from the database; every other
            // action raises DOWNLOAD_OK_UI with empty data.
            if (action == DownloadAction.VIEW_DOWNLOAD_LATER) {
                Application.raiseEvent(Events.newDatabaseEvent(VotingEvent.GET_RESOLUTION_FROM_DB, new ResolutionViewEvent(resolutionId, openViewer)).build());
            } else {
                Application.raiseEvent(Events.newUIEvent(VotingEvent.DOWNLOAD_OK_UI, new EventData(), IModel.class).build());
            }
            if (closeWaitWindow != null) {
                closeWaitWindow.release();
            }
            // Returns early; the finally block still releases the progress semaphore.
            return;
        } catch (Exception e) {
            logger.error("Cannot get the updated resolution from portal", e);

            // ALL and UPDATE report the failure for this resolution id. Other actions, such as
            // REFRESH or RESOLUTION_VIEW, load the database copy instead, carrying the action and
            // the attached MeetingTask.
            if (action == DownloadAction.ALL || action == DownloadAction.UPDATE) {
                DownloadFailureNotifier.raiseDownloadFailed(resolutionId);
            } else {// fall back to the resolution stored in the database
                ResolutionViewEvent viewEvent = new ResolutionViewEvent(resolutionId, openViewer);
                viewEvent.setAction(action);
                viewEvent.setResult(data.getDocument());
                Application.raiseEvent(Events.newDatabaseEvent(VotingEvent.GET_RESOLUTION_FROM_DB, viewEvent).build());
            }

            if (closeWaitWindow != null) {
                closeWaitWindow.release();
            }
            // Only a REFRESH also shows the offline error and stops the vote-results refresh
            // animation, in addition to the database fallback above.
            if (DownloadAction.REFRESH == action) {
                showOfflineError(VotingErrorCode.APP_OFFLINE.getMessageKey(), resolutionId, ErrorCategory.NETWORK);
            }
            return;
        } finally {
            // downloadResolution receives this same semaphore and also releases it on its
            // error-dialog and outdated-version branches, before this finally runs.
            if (progressSemaphore != null) {
                progressSemaphore.release();
            }
        }
    }

    private void downloadResolution(String resolutionId, DownloadAction action, boolean openViewer, User user, Semaphore semaphore, MeetingTask meetingTask) throws Exception {
        // Sends the resolution id as the single RESOLN_ID parameter; UpdatedMeetingHandler calls
        // the same servlet with MEETING_ID instead.
        HttpURLConnection conn = DmsConnector.openConnectionNoRetry(
                RequestData.builder()
                .url(AppContext.getDmsUrl() + "/jsp/rr/servlet/getUpdatedResolutions")
                .params(Collections.singletonMap("RESOLN_ID", resolutionId))
                .build());
        try {
            int responseCode = conn.getResponseCode();
            // Any status outside 200–299, for example 302 or 404, becomes a CodedException
            // carrying the status code and message.
            if (responseCode < 200 || responseCode >= 300) {
                throw new CodedException(responseCode, conn.getResponseMessage());
            }

            // The digester is built for the login user. The code below treats the parsed root
            // either as an ErrorResponse or, failing that, as a ResolutionDelta.
            Digester digester = new ResolutionDigester(user);
            // try-with-resources closes the response stream even when parsing throws.
            try (InputStream inputStream = conn.getInputStream()) {
                digester.parse(inputStream);
            }

            Object result = digester.getRoot();
            if (result instanceof ErrorResponse) {
                ErrorResponse errorBean = (ErrorResponse) result;
                String resolutionError = errorBean.getCode();
                logger.error(String.format("Resolution %s has error code: %s, message: %s", resolutionId, resolutionError, errorBean.getMessage()));

                // Dedicated dialogs appear only when the viewer was requested or the action is ALL
                // or UPDATE. For example, a REFRESH with openViewer false and
                // RESOLUTION_DELETED_CODE skips the dialog and throws.
                boolean customShow = openViewer || action == DownloadAction.ALL || action == DownloadAction.UPDATE;
                if (customShow && StringUtils.equals(RESOLUTION_DELETED_CODE, resolutionError)) {
                    DialogFactory.showErrorDialog(UiText.RESOLUTION_UNABLE_TO_DOWNLOAD, MessageKey.RESOLUTION_DELETED);
                } else if (customShow && StringUtils.equals(USER_REMOVED_CODE, resolutionError)) {
                    DialogFactory.showErrorDialog(UiText.RESOLUTION_UNABLE_TO_DOWNLOAD, MessageKey.RESOLUTION_USER_REMOVED);
                } else {
                    // Thrown for unrecognised codes, or when no dialog applies, which sends
                    // handleEvent into its general fallback.
                    throw new Exception("An error was thrown by the server while getting an update of the resolution. "
                            + "The digester being run was " + digester.getClass().getSimpleName() + ". "
                            + "The error bean's contents are: \n" + resolutionError + ": + " + errorBean.getMessage());
                }
                // On the UI thread, closes the progress bar only if it is both flagged as
                // disposing and still showing, clearing the flag before closing.
                SwtUtils.runOnUi(() -> {
                    if (ResolutionProgressBar.isDisposing() && ResolutionProgressBar.isShowing()) {
                        ResolutionProgressBar.setDisposing(false);
                        ResolutionProgressBar.close();
                    }
                }, true);
                if (semaphore != null) {
                    semaphore.release();
                }
            } else {
                // Each resolution in the delta is checked in order and, if accepted, handed to the
                // database layer as its own event.
                List<Meeting> deltaResolutions = ((ResolutionDelta) result).getResolutions();
                for (Meeting r : deltaResolutions) {
                    // A resolution is rejected when it names a minimum version this app does not
                    // meet, but only for viewer, UPDATE or ALL requests. For example, a REFRESH
                    // with openViewer false is never rejected here.
                    boolean outdated = !VersionUtils.isBlankOrAtLeast(r.getMinVersion()) && (openViewer || action == DownloadAction.UPDATE || action == DownloadAction.ALL);
                    if (outdated) {
                        // VIEW_DOWNLOAD_LATER gets no dialog. RESOLUTION_VIEW gets the view
                        // wording and every other action the download wording, both with the
                        // required version bound in.
                        if (action != DownloadAction.VIEW_DOWNLOAD_LATER) {
                            boolean downloadAction = action != DownloadAction.RESOLUTION_VIEW;
                            DialogFactory.showInstallerLink(
                                    downloadAction ? UiText.RESOLUTION_UNABLE_TO_DOWNLOAD : UiText.RESOLUTION_UNABLE_TO_VIEW,
                                    (downloadAction ? MessageKey.RESOLUTION_REQUIRED_VERSION_DOWNLOAD : MessageKey.RESOLUTION_REQUIRED_VERSION_VIEW)
                                            .bindLegacy(r.getMinVersion()));
                        }
                        if (semaphore != null) {
                            semaphore.release();
                        }
                        // Aborts the loop: resolutions after the outdated one are not stored,
                        // while those before it already had their update events raised.
                        throw new SyncException();
                    }
                    // The progress semaphore travels with the event, together with the MeetingTask
                    // attached to the request.
                    ResolutionDownloadEvent resolutionDownloadEvent = new ResolutionDownloadEvent(r, action, user, semaphore);
                    resolutionDownloadEvent.setDownloadResult(meetingTask);
                    Application.raiseEvent(Events.newDatabaseEvent(VotingEvent.UPDATE_RESOLUTION_FROM_DEVICE_DB, resolutionDownloadEvent).build());
                }
            }
        } finally {
        	// Disconnects whether the request succeeded, showed a dialog or threw.
        	conn.disconnect();
        }
    }

    /**
     * Shows the error in the presenter, then stops the vote-results refresh animation for this
     * resolution.
     */
    private void showOfflineError(Label2 message, String resolutionId, ErrorCategory category) {
        ErrorEventData errorData = new ErrorEventData(message, UiText.RESOLUTION_OFFLINE_REFRESH, category);
        Application.raiseEvent(Events.newUIEvent(VotingEvent.DISPLAY_ERROR, errorData, PresenterModel.class).build());
        Application.raiseEvent(Events.newUIEvent(VotingEvent.STOP_VOTE_RESULTS_REFRESH_ANIMATION, new ResolutionSelectEvent(resolutionId), IModel.class).build());
    }

}
