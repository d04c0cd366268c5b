/*
 * Inserts a voter row for a resolution into the local database. handleEvent reads the id from
 * "resolutionId" and the Voter2 from "voter", and insertVoter builds a ResolutionVoter from them,
 * stamps it with the login user's server id and user id, and inserts it. Without a logged-in user
 * no row is written, and any exception that reaches handleEvent is logged rather than rethrown.
 */
package com.tortaro.anywherepad.resolution.event.handler;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.ResolutionVoter;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResolutionVoterInsertHandler extends DatabaseEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(ResolutionVoterInsertHandler.class);

    @Override
    public void handleEvent(DatabaseEvent event) {
        IEventData eventData = event.getEventData();
        String resolutionId = (String) eventData.get("resolutionId");
        Voter2 voter = (Voter2) eventData.get("voter");

        try {
            insertVoter(resolutionId, voter);
        } catch (Exception e) {
            logger.error("Could not insert resolution voter in DB.", e);
        }
    }

    private void insertVoter(String resolutionId, Voter2 voter) {
        User user = AppContext.getLoginUser();
        // SERVER_ID and CREATE_BY are taken from the login user, so the insert is skipped when
        // none is logged in.
        if (user != null) {
            ResolutionVoter resolutionVoter = new ResolutionVoter(resolutionId, voter);
            resolutionVoter.setValue("SERVER_ID", user.getServerId());
            resolutionVoter.setValue("CREATE_BY", user.getUserId());
            // No error callback is passed, unlike the Database.execute calls elsewhere; anything
            // thrown is caught and logged in handleEvent.
            Database.run(resolutionVoter::insert);
        }
    }


}
