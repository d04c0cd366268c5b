/*
 * Inserts an organiser row for a resolution into the local database. handleEvent reads the id from
 * "resolutionId" and the Organiser from "organiser", and insertOrganiser builds a
 * ResolutionOrganiser from them, stamps it with the login user's server id and user id, and
 * inserts it. Nothing is inserted when no user is logged in.
 */
package com.tortaro.anywherepad.resolution.event.handler;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.ResolutionOrganiser;
import com.tortaro.anywherepad.meeting.Organiser;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResolutionOrganiserInsertHandler extends DatabaseEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(ResolutionOrganiserInsertHandler.class);

    @Override
    public void handleEvent(DatabaseEvent event) {
        IEventData eventData = event.getEventData();
        String resolutionId = (String) eventData.get("resolutionId");
        Organiser organiser = (Organiser) eventData.get("organiser");

        try {
            insertOrganiser(resolutionId, organiser);
        } catch (Exception e) {
            logger.error("Could not insert resolution organiser in DB.", e);
        }
    }

    private void insertOrganiser(String resolutionId, Organiser organiser) {
        User user = AppContext.getLoginUser();
        // SERVER_ID and CREATE_BY come from the login user, so without one the row cannot be
        // filled and the insert is skipped.
        if (user != null) {
            ResolutionOrganiser resolutionOrganiser = new ResolutionOrganiser(resolutionId, organiser);
            resolutionOrganiser.setValue("SERVER_ID", user.getServerId());
            resolutionOrganiser.setValue("CREATE_BY", user.getUserId());
            // Unlike the handlers that call Database.execute, no error callback is passed here;
            // anything that does reach handleEvent is logged by its catch.
            Database.run(resolutionOrganiser::insert);
        }
    }
}
