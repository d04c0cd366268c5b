/*
 * Reloads every resolution from the local database into ResolutionRegistry and then asks the
 * display layer to show them. loadResolutions first syncs the registry through loadFromDatabase,
 * then collects only the resolutions with no meeting id into a ResolutionDelta, and raises a
 * DISPLAY_RESOLUTIONS logic event carrying that delta and the progress semaphore from the incoming
 * event. The registry is shared state: it is both the source of the ids to prune and the store
 * that receives the loaded rows.
 */
package com.tortaro.anywherepad.resolution.event.handler;

import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionsActionEvent;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.ResolutionDelta;
import com.tortaro.anywherepad.resolution.service.ResolutionRepository;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResolutionLoadHandler extends DatabaseEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(ResolutionLoadHandler.class);

    @Override
    public void handleEvent(DatabaseEvent event) {
        IEventData eventData = event.getEventData();
        Semaphore progressSemaphore = (Semaphore) eventData.get("ProgressSemaphore");

        try {
            loadResolutions(progressSemaphore);
        } catch (SQLException e) {
            logger.error("Cannot get the resolution from the database", e);
        }
    }

    private void loadResolutions(Semaphore progressSemaphore) throws SQLException {
        // The registry must be synced before the loop below reads it, otherwise the display would
        // show the resolutions held before this load.
        Database.execute(this::loadFromDatabase);

        ResolutionDelta resolutionDelta = new ResolutionDelta();
        for (Meeting resolution : ResolutionRegistry.getResolutions().values()) {
            // only resolutions that are not linked to a meeting are displayed
            if (StringUtils.isEmpty(resolution.getMeetingId())) {
                resolutionDelta.addResolution(resolution);
            }
        }

        // The semaphore is passed on untouched, so whatever waits on it is released by the display
        // side, not here.
        ResolutionsActionEvent resolutionsEvent = new ResolutionsActionEvent(resolutionDelta, progressSemaphore);
        Application.raiseEvent(Events.newLogicEvent(VotingEvent.DISPLAY_RESOLUTIONS, resolutionsEvent, null).build());
    }

    private void loadFromDatabase(Connection connection) {
        // Copied into a new list so that removing ids below does not change the registry's own key
        // set. After the loop, the list holds only ids that the database no longer returns.
        List<String> resolutionsIds = new ArrayList<>(ResolutionRegistry.getResolutions().keySet());
        List<Meeting> loaded = ResolutionRepository.loadAllResolutions(connection);
        // A null or empty load skips the loop, leaving every old id in the list, so all
        // resolutions are then removed from the registry.
        if (loaded != null && !loaded.isEmpty()) {
            for (Meeting loadedResolution : loaded) {
                String loadedResolutionId = loadedResolution.getId();
                ResolutionRegistry.putResolution(loadedResolutionId, loadedResolution);
                resolutionsIds.remove(loadedResolutionId);
            }
        }
        // Example: registry holds A, B, C and the load returns B, C, D; B, C, D are put and A
        // alone is removed, both by id and by reference.
        for (String oldId : resolutionsIds) {
            ResolutionRegistry.removeResolution(oldId);
            ResolutionRegistry.removeResolutionByReference(oldId);
        }
    }

}
