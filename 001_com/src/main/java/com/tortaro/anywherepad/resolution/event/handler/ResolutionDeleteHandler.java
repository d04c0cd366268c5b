/*
 * Deletes a resolution row from the local database by its primary key. handleEvent reads the id
 * from "resolutionId" and passes it to deleteResolution, which builds a Resolution for that id and
 * the login user and runs deleteByPk. Nothing is deleted when no user is logged in, and database
 * errors are logged rather than thrown.
 */
package com.tortaro.anywherepad.resolution.event.handler;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.Resolution;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResolutionDeleteHandler extends DatabaseEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(ResolutionDeleteHandler.class);

    @Override
    public void handleEvent(DatabaseEvent event) {
        IEventData eventData = event.getEventData();
        String resolutionId = (String) eventData.get("resolutionId");

        try {
            deleteResolution(resolutionId);
        } catch (Exception e) {
            logger.error("Could not delete resolution in DB.", e);
        }
    }

    private void deleteResolution(String resolutionId) {
        User user = AppContext.getLoginUser();
        // The row is addressed by the id together with the login user, so without a user the
        // delete is skipped.
        if (user != null) {
            // The error callback logs database failures, while the outer catch in handleEvent logs
            // anything thrown before the delete runs.
            Database.execute(new Resolution(resolutionId, user)::deleteByPk, e -> logger.error("Could not delete resolution in DB.", e));
        }
    }

}
