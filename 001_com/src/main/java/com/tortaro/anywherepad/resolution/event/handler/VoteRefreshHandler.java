/*
 * Extends the local vote write with a refresh of the voted resolution. castVoteLocally first runs
 * the base update, logging its SQLException instead of stopping, then reloads the resolution by id
 * and raises an UPDATE_RESOLUTION_FROM_DEVICE_DB database event for each Meeting returned, so the
 * refreshed data travels on as a ResolutionDownloadEvent with the REFRESH action.
 */
package com.tortaro.anywherepad.resolution.event.handler;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.resolution.DownloadAction;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionVoteRecordEvent;
import com.tortaro.anywherepad.resolution.event.data.ResolutionDownloadEvent;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.resolution.service.ResolutionRepository;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;

import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VoteRefreshHandler extends VoteCastHandler {

    private static final Logger logger = LoggerFactory.getLogger(VoteRefreshHandler.class);

    @Override
    protected void castVoteLocally(ResolutionVoteRecordEvent voteEvent, User user) {
        // The failure is caught here so the refresh below still runs even when the vote update
        // fails; when the user is null the base method writes nothing, yet the reload still
        // happens.
        try {
            super.castVoteLocally(voteEvent, user);
        } catch (SQLException e) {
            logger.error("Could not cast vote locally.", e);
        }

        String resolutionId = (String) voteEvent.get("resolutionId");
        // Query failures are logged through the callback; a null result ends the method without
        // raising any event.
        List<Meeting> resolutions = Database.query(connection -> ResolutionRepository.loadResolutions(connection, resolutionId), e -> logger.error("Failed to refresh resolution locally.", e));
        if (resolutions == null) {
            return;
        }

        for (Meeting resolution : resolutions) {
            // The progress semaphore is null because no progress waits on this refresh; each
            // loaded resolution gets its own event.
            Application.raiseEvent(Events.newDatabaseEvent(VotingEvent.UPDATE_RESOLUTION_FROM_DEVICE_DB, new ResolutionDownloadEvent(resolution, DownloadAction.REFRESH, user, null)).build());
        }

    }

}
