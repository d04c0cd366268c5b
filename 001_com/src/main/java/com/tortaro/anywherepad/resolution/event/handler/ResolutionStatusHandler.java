/*
 * Updates only the STATUS column of one resolution row in the local database. handleEvent reads
 * the ResolutionPublishState from "status" and the id from "resolutionId", and changeStatus builds
 * a Resolution row for that id and the login user, sets the status and runs the update. No update
 * runs when no user is logged in.
 */
package com.tortaro.anywherepad.resolution.event.handler;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.Resolution;
import com.tortaro.anywherepad.resolution.ResolutionPublishState;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResolutionStatusHandler extends DatabaseEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(ResolutionStatusHandler.class);

    @Override
    public void handleEvent(DatabaseEvent event) {
        IEventData eventData = event.getEventData();
        ResolutionPublishState status = (ResolutionPublishState) eventData.get("status");
        String resolutionId = (String) eventData.get("resolutionId");

        try {
            changeStatus(status, resolutionId);
        } catch (Exception e) {
            logger.error("Could not change resolution status locally.", e);
        }
    }

    private void changeStatus(ResolutionPublishState status, String resolutionId) {
        User user = AppContext.getLoginUser();
        // The row is addressed by id and login user together, so a missing user means no row can
        // be targeted and the method returns.
        if (user != null) {
            Resolution resolution = new Resolution(resolutionId, user);
            resolution.setStatus(status);
            // Naming only STATUS keeps the decision and every other column unchanged.
            resolution.setUpdateFields("STATUS");
            // Database errors go to the logging callback instead of propagating to handleEvent.
            Database.execute(resolution::update, e -> logger.error("Unable to change resolution status", e));
        }
    }
}
