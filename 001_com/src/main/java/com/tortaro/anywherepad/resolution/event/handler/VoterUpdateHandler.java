/*
 * Writes a voter's changed name, email and login id for one resolution to the database when a
 * database event carries them. handleEvent takes the resolution id and voter out of the event and
 * calls updateVoter. updateVoter writes nothing without a logged-in user. Exceptions from that
 * path are logged and not passed on, including checked ones rethrown through SneakyThrows.
 */
package com.tortaro.anywherepad.resolution.event.handler;

import lombok.SneakyThrows;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.dao.tables.ResolutionVoter;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the update of resolution voters
 */
public class VoterUpdateHandler extends DatabaseEventHandler {
    private static final Logger logger = LoggerFactory.getLogger(VoterUpdateHandler.class);

    @Override
    public void handleEvent(DatabaseEvent dbEvent) {
        IEventData eventData = dbEvent.getEventData();
        String resolutionId = (String) eventData.get("resolutionId");
        // These casts run before the try block, so a value of the wrong type throws
        // ClassCastException that is not logged here.
        Voter2 voter = (Voter2) eventData.get("voter");
        try {
            updateVoter(resolutionId, voter);
        }
        catch (Exception e) {
            logger.error("Could not update voter in DB.", e);
        }
    }

    @SneakyThrows
    private void updateVoter(String resolutionId, Voter2 voter) {
        User user = AppContext.getLoginUser();
        // With no login user there is no server id or creator id to stamp, so nothing is written
        // and nothing is logged.
        if (user != null) {
            ResolutionVoter resolutionVoter = new ResolutionVoter(resolutionId, voter);
            resolutionVoter.setValue("SERVER_ID", user.getServerId());
            resolutionVoter.setValue("CREATE_BY", user.getUserId());
            // LOGIN_ID is updated along with the name and email. SERVER_ID and CREATE_BY are set
            // on the record but are not among the update fields.
            resolutionVoter.setUpdateFields("FULLNAME", "EMAIL", "LOGIN_ID");
            Database.execute(resolutionVoter::update);
        }
    }
}
