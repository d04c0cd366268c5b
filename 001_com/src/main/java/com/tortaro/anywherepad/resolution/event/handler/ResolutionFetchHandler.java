/*
 * Loads resolutions from the database into ResolutionRegistry and then tells the UI what to show.
 * handleEvent casts the event data to ResolutionViewEvent and logs any SQLException from
 * fetchResolution. fetchResolution caches the loaded resolutions and raises DOWNLOAD_OK_UI when
 * the event asks for it. It then either checks the minimum version and opens the viewer or, for
 * the dashboard action, requests the detail display. The viewer branch reads the resolution back
 * from the registry, so it relies on cacheResolutions having stored it first.
 */
package com.tortaro.anywherepad.resolution.event.handler;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.E.e.event.ResolutionProgressEvent;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.resolution.DownloadAction;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.data.ResolutionViewEvent;
import com.tortaro.anywherepad.resolution.service.ResolutionRepository;
import com.tortaro.anywherepad.version.VersionUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;
import com.tortaro.azelf.model.IModel;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the database get when a resolution is viewed
 */

public class ResolutionFetchHandler extends DatabaseEventHandler {
    private static final Logger logger = LoggerFactory.getLogger(ResolutionFetchHandler.class);

    @Override
    public void handleEvent(DatabaseEvent databaseEvent) {
        try {
            fetchResolution((ResolutionViewEvent) databaseEvent.getEventData());
        } catch (SQLException sqlException) {
            logger.error("Cannot get the resolution from the database", sqlException);
        }
    }

    private void fetchResolution(ResolutionViewEvent eventData) throws SQLException {
        String resolutionId = (String) eventData.get("resolutionId");
        // Unboxing to boolean throws NullPointerException if the key is missing. handleEvent does
        // not catch that, because it catches only SQLException.
        boolean openResolutionViewer = (Boolean) eventData.get("openResolutionViewer");

        Database.executeWithConnection(c -> cacheResolutions(c, resolutionId));
        // Notify the UI about success
        if (eventData.isOpenViewer()) {
            Application.raiseEvent(Events
                    .newUIEvent(VotingEvent.DOWNLOAD_OK_UI, new EventData(), IModel.class).build());
        }
        if (openResolutionViewer) {
            // This lookup depends on cacheResolutions above having stored a resolution under this
            // id.
            Meeting resolution = ResolutionRegistry.getResolution(resolutionId);
            String minVersion = resolution.getMinVersion();
            // When isBlankOrAtLeast rejects the minimum version, a dialog with an installer link
            // and the required version bound into its message is shown, and the viewer is not
            // opened.
            if (!VersionUtils.isBlankOrAtLeast(minVersion)) {
                DialogFactory.showInstallerLink(UiText.RESOLUTION_UNABLE_TO_VIEW,
                                                MessageKey.RESOLUTION_REQUIRED_VERSION_VIEW.bindLegacy(minVersion));
            }
            else {
                ResolutionProgressEvent progressEvent = new ResolutionProgressEvent(resolutionId);
                // The caller's result becomes the progress info of the viewer event. For fetches
                // raised by PortalResolutionHandler's view branch, that result is the download
                // target.
                progressEvent.setProgressInfo(eventData.getResult());
                Application.raiseEvent(Events.newUIEvent(VotingEvent.OPEN_RESOLUTION_VIEWER, progressEvent, IModel.class).build());
            }
        }
        else if (eventData.getAction() == DownloadAction.VIEW_RESOLUTION_DASHBOARD) {
            Application.raiseEvent(Events.newLogicEvent(VotingEvent.DISPLAY_RESOLUTION_DETAIL,
                                                        new com.tortaro.anywherepad.resolution.event.ResolutionViewEvent(resolutionId, false, false,
                                                                                                                       DownloadAction.VIEW_RESOLUTION_DASHBOARD), null).build());
        }
    }

    /**
     * A null or empty list caches nothing. Each loaded meeting is stored under its own id, so one
     * load can fill several registry entries.
     */
    private void cacheResolutions(Connection c, String resolutionId) {
        List<Meeting> resolutionList = ResolutionRepository.loadResolutions(c, resolutionId);
        if (resolutionList != null && !resolutionList.isEmpty()) {
            for (Meeting meeting : resolutionList) {
                ResolutionRegistry.putResolution(meeting.getId(), meeting);
            }
        }
    }
}
