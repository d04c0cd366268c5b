/*
 * Marks a resolution as read both in memory and in the local database. handleEvent casts the event
 * data to ResolutionHolderEvent, sets the read flag and the last view date on the Meeting, puts it
 * into ResolutionRegistry, and then saves the whole resolution through a Resolution row for the
 * login user.
 */
package com.tortaro.anywherepad.resolution.event.handler;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.Resolution;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.event.data.ResolutionHolderEvent;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.ReadStatus;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResolutionReadHandler extends DatabaseEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(ResolutionReadHandler.class);

    @Override
    public void handleEvent(DatabaseEvent event) {
        // This cast fails for any event data other than ResolutionHolderEvent, since that type
        // keeps the resolution in a field instead of the key-value data.
        ResolutionHolderEvent holderEvent = (ResolutionHolderEvent) event.getEventData();
        Meeting resolution = holderEvent.getResolution();
        String resolutionId = resolution.getId();
        resolution.setReadFlag(ReadStatus.READ);
        // The last view date is set to the latest details modification date computed from the
        // resolution, stored as a String.
        resolution.setLastViewDt(String.valueOf(resolution.getComputedLatestDetsModDt()));
        // The registry is updated before the database write, so the in-memory copy shows the
        // resolution as read even if the save below fails.
        ResolutionRegistry.putResolution(resolutionId, resolution);
        Resolution resolutionRow = new Resolution(resolutionId, AppContext.getLoginUser());
        // saveResolution writes the whole Meeting rather than a few named columns, and failures
        // are only logged through the callback.
        Database.execute(connection -> {
            resolutionRow.saveResolution(connection, resolution);
        }, e -> logger.error("An error occurred while marking the resolution as read.", e));
    }

}
