/*
 * Writes an organiser's changed name and email for one resolution to the database when a database
 * event carries them. handleEvent takes the resolution id and organiser out of the event data and
 * passes them to updateOrganiser. updateOrganiser writes nothing unless a user is logged in. Any
 * exception from that path is logged and not passed back to the event caller, including checked
 * ones rethrown through SneakyThrows.
 */
package com.tortaro.anywherepad.resolution.event.handler;

import lombok.SneakyThrows;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.dao.tables.ResolutionOrganiser;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.Organiser;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the update of the resolution organiser
 */
public class OrganiserUpdateHandler extends DatabaseEventHandler {
    private static final Logger logger = LoggerFactory.getLogger(OrganiserUpdateHandler.class);

    @Override
    public void handleEvent(DatabaseEvent dbEvent) {
        IEventData eventData = dbEvent.getEventData();
        // These casts are outside the try block. A value of the wrong type throws
        // ClassCastException here, and this handler does not log it.
        String resolutionId = (String) eventData.get("resolutionId");
        Organiser organiser = (Organiser) eventData.get("organiser");
        try {
            updateOrganiser(resolutionId, organiser);
        }
        catch (Exception e) {
            logger.error("Could not update resolution organiser in DB.", e);
        }
    }

    @SneakyThrows
    private void updateOrganiser(String resolutionId, Organiser organiser) {
        User user = AppContext.getLoginUser();
        // With no logged-in user there is no server id or creator id to stamp, so the update is
        // skipped without any log entry.
        if (user != null) {
            ResolutionOrganiser resolutionOrganiser = new ResolutionOrganiser(resolutionId, organiser);
            resolutionOrganiser.setValue("SERVER_ID", user.getServerId());
            resolutionOrganiser.setValue("CREATE_BY", user.getUserId());
            // Only these two columns are listed as update fields. SERVER_ID and CREATE_BY are set
            // on the record but are not in this list.
            resolutionOrganiser.setUpdateFields("FULLNAME", "EMAIL");
            Database.execute(resolutionOrganiser::update);
        }
    }
}
