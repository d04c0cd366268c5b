/*
 * Takes a resolution just downloaded from the portal, records it locally, and then chooses
 * follow-up events from the download action. handleEvent takes the resolution, user, action,
 * progress semaphore and download target out of the event. It calls storePortalResolution and logs
 * an SQLException instead of rethrowing it. storePortalResolution refreshes user roles and loads
 * entity details, then either syncs the record or caches the resolution in ResolutionRegistry, and
 * raises the device-save event before it branches. REFRESH and RESTART reload and redisplay,
 * VIEW_RESOLUTION_DASHBOARD only redisplays, and every other action goes to dispatchView, which
 * raises a file download or a database fetch for viewing.
 */
package com.tortaro.anywherepad.resolution.event.handler;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.dao.tables.Resolution;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.resolution.DownloadAction;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.data.ResolutionDataEvent;
import com.tortaro.anywherepad.resolution.event.data.ResolutionDownloadEvent;
import com.tortaro.anywherepad.resolution.event.data.ResolutionHolderEvent;
import com.tortaro.anywherepad.resolution.event.data.ResolutionViewEvent;
import com.tortaro.anywherepad.resolution.service.ResolutionRepository;
import com.tortaro.anywherepad.E.e.event.CloseWaitWindowEventData;
import com.tortaro.meetings.MeetingTask;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;
import com.tortaro.azelf.model.IModel;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the event when a resolution is downloaded from the portal
 */
public class PortalResolutionHandler extends DatabaseEventHandler {
    private static final Logger logger = LoggerFactory.getLogger(PortalResolutionHandler.class);

    @Override
    public void handleEvent(DatabaseEvent resolutionEvent) {
        // The cast requires the event data to be a ResolutionDownloadEvent. The key
        // "ProgressSemaphore" is capitalised, unlike the other keys, and must be looked up exactly
        // as written.
        ResolutionDownloadEvent downloadEvent = (ResolutionDownloadEvent) resolutionEvent.getEventData();
        Meeting resolution = (Meeting) downloadEvent.get("resolution");
        User loginUser = (User) downloadEvent.get("loginUser");
        DownloadAction downloadAction = (DownloadAction) downloadEvent.get("downloadAction");
        MeetingTask iResolutionDownloadTarget = downloadEvent.getDownloadResult();
        // The semaphore is not used in this class. It is only handed on to the new download event
        // in dispatchView.
        Semaphore progressSemaphore = (Semaphore) downloadEvent.get("ProgressSemaphore");
        try {
            storePortalResolution(resolution, downloadAction, loginUser, progressSemaphore, iResolutionDownloadTarget);
        }
        catch (SQLException exception) {
            logger.error("Cannot update the resolution from the portal", exception);
        }
    }

    private void storePortalResolution(Meeting resolution, DownloadAction downloadAction, User u,
            Semaphore progressSemaphore, MeetingTask iResolutionDownloadTarget) throws SQLException {
        ResolutionRegistry.refreshUserRoles(resolution);

        // RESTART and REFRESH share the refresh path below. The same flag is also passed into the
        // ResolutionDataEvent for the device save.
        boolean isRefreshAction = downloadAction == DownloadAction.RESTART || downloadAction == DownloadAction.REFRESH;
        String resolutionId = resolution.getId();
        Resolution entity = new Resolution(resolutionId, u);

        // Entity details are loaded through a connection supplied by the Database helper before
        // the meeting id decides the path.
        Database.executeWithConnection(c -> entity.loadDetails(c, resolution));
        // StringUtils.isEmpty treats null and "" alike. For example, a meeting id of "" gives
        // saveNeeded true and the record is synced, while "M1" gives false and the resolution is
        // only put in the registry under its own id.
        boolean saveNeeded = StringUtils.isEmpty(resolution.getMeetingId());
        if (saveNeeded) {
            ResolutionRepository.syncResolutionRecord(null, resolution, entity, u);
        }
        else {
            ResolutionRegistry.putResolution(resolution.getId(), resolution);
        }

        // Save the Resolution to the device database.
        ResolutionDataEvent eventData = new ResolutionDataEvent(resolution, u, isRefreshAction);
        // The device save is raised with raiseSyncEvent before any of the display events, which
        // are raised with raiseEvent.
        Application.raiseSyncEvent(Events
                .newDatabaseEvent(VotingEvent.INSERT_OR_UPDATE_RESOLUTION_TO_DEVICE_DB, eventData).build());

        if (isRefreshAction) {
            // Reload the resolution and mark it as read.
            if (saveNeeded) {
                // Only resolutions that took the sync path are reloaded from the database and
                // marked as read. Those with a meeting id skip straight to the display events.
                Application.raiseSyncEvent(Events
                        .newDatabaseEvent(VotingEvent.GET_RESOLUTION_FROM_DB, new ResolutionViewEvent(resolution.getId(), false))
                        .build());
                Application
                        .raiseSyncEvent(Events
                                .newDatabaseEvent(VotingEvent.MARK_RESOLUTION_AS_READ_DB, new ResolutionHolderEvent(resolution)).build());
            }

            // Notifies the resolution dashboard to refresh its display.
            Application.raiseEvent(Events
                    .newLogicEvent(VotingEvent.DISPLAY_RESOLUTION_DETAIL, new com.tortaro.anywherepad.resolution.event.ResolutionViewEvent(
                            resolution.getId(), false, false, downloadAction), null)
                    .build());

            // Only REFRESH and RESTART reach this point, so the flag passed to
            // CloseWaitWindowEventData is true for REFRESH and false for RESTART.
            Application
                    .raiseEvent(
                                Events.newUIEvent(VotingEvent.REFRESH_MEETING_COVER_PAGE,
                                                  new CloseWaitWindowEventData(resolution.getId(),
                                                                               (downloadAction != DownloadAction.RESTART)),
                                                  IModel.class).build());
        }
        else if (downloadAction == DownloadAction.VIEW_RESOLUTION_DASHBOARD) {
            // The dashboard action raises only the detail-display request, with no reload, read
            // marking or file handling.
            Application.raiseEvent(Events
                    .newLogicEvent(VotingEvent.DISPLAY_RESOLUTION_DETAIL, new com.tortaro.anywherepad.resolution.event.ResolutionViewEvent(
                            resolution.getId(), false, false, downloadAction), null)
                    .build());
        }
        else {
            // Download the files or view the resolution.
            dispatchView(resolution, downloadAction, progressSemaphore, u, iResolutionDownloadTarget);
        }
    }

    /**
     * If shouldDownloadFiles approves, a file-download event is raised. Otherwise, for the four
     * view actions, a GET_RESOLUTION_FROM_DB event is raised that carries the download target as
     * its result. Any other action raises nothing at all.
     */
    private void dispatchView(Meeting resolution, DownloadAction downloadAction, Semaphore progressSemaphore, User u,
            MeetingTask iResolutionDownloadTarget) {
        if (shouldDownloadFiles(downloadAction, resolution, u)) {
            // The new event starts with an AtomicBoolean set to true and carries the same
            // semaphore, user and download target as the incoming request.
            com.tortaro.anywherepad.resolution.event.ResolutionDownloadEvent downloadEvent = new com.tortaro.anywherepad.resolution.event.ResolutionDownloadEvent(
                    downloadAction,
                    resolution,
                    new AtomicBoolean(true),
                    progressSemaphore,
                    u);
            downloadEvent.setDownloadTarget(iResolutionDownloadTarget);
            // Download the resolution files.
            Application.raiseEvent(Events
                    .newLogicEvent(VotingEvent.DOWNLOAD_RESOLUTION_FILES, downloadEvent, null).build());
        }
        else if (DownloadAction.RESOLUTION_VIEW.equals(downloadAction) || DownloadAction.VIEW_FROM_EMAIL.equals(downloadAction)
                || DownloadAction.VIEW_FROM_SEARCH.equals(downloadAction)
                || DownloadAction.VIEW_DOWNLOAD_LATER.equals(downloadAction)) {
            // View the resolution
            ResolutionViewEvent eventData = new ResolutionViewEvent(resolution.getId(), true);
            // ResolutionFetchHandler hands this result on as the progress info of the viewer event
            // it raises.
            eventData.setResult(iResolutionDownloadTarget);
            Application.raiseEvent(Events.newDatabaseEvent(VotingEvent.GET_RESOLUTION_FROM_DB, eventData).build());
        }
    }

    /**
     * For VIEW_FROM_EMAIL and VIEW_FROM_SEARCH, files are downloaded only if the action resolves
     * at least one file for this resolution and user. With no files, dispatchView falls through to
     * its view branch instead. ALL and UPDATE always download, and every other action returns
     * false.
     */
    private boolean shouldDownloadFiles(DownloadAction downloadAction, Meeting resolution, User u) {
        if (DownloadAction.VIEW_FROM_EMAIL.equals(downloadAction) || DownloadAction.VIEW_FROM_SEARCH.equals(downloadAction)) {
            List<?> files = downloadAction.resolveFiles(resolution, u);
            return !files.isEmpty();
        }
        else {
            return (DownloadAction.ALL.equals(downloadAction) || DownloadAction.UPDATE.equals(downloadAction));
        }
    }
}
