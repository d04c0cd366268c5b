/*
 * Records a cast vote in the local database. handleEvent casts the event data to
 * ResolutionVoteRecordEvent, fetches the login user, and hands both to castVoteLocally, which
 * updates the voter row addressed by resolution id and user id with the vote, notes, vote date and
 * who voted. The write is skipped when no user is logged in, and castVoteLocally is protected so
 * VoteRefreshHandler can extend it. Any exception, including a failed cast, is logged here and not
 * rethrown.
 */
package com.tortaro.anywherepad.resolution.event.handler;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.ResolutionVoter;
import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.resolution.event.ResolutionVoteRecordEvent;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VoteCastHandler extends DatabaseEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(VoteCastHandler.class);

    @Override
    public void handleEvent(DatabaseEvent event) {

        IEventData eventData = event.getEventData();

        try {
            // Class.cast throws ClassCastException if the data is another type, which the catch
            // below logs, so no vote is recorded for a mismatched event.
            ResolutionVoteRecordEvent voteEvent = ResolutionVoteRecordEvent.class.cast(eventData);
            // The user is fetched once here and passed in, so an override of castVoteLocally works
            // with the same user as the base write.
            User user = AppContext.getLoginUser();
            castVoteLocally(voteEvent, user);
        } catch (Exception e) {
            logger.error("Could not cast vote locally.", e);
        }
    }

    protected void castVoteLocally(ResolutionVoteRecordEvent voteEvent, User user) throws SQLException {
        if (user != null) {
            // The voter row is addressed by the "resolutionId" and "userId" keys, so the vote
            // lands on the voter named in the event, while VOTED_BY columns record who actually
            // cast it.
            ResolutionVoter resolutionVoter = new ResolutionVoter((String) voteEvent.get("resolutionId"), (String) voteEvent.get("userId"));
            resolutionVoter.setValue("SERVER_ID", user.getServerId());
            resolutionVoter.setValue("CREATE_BY", user.getUserId());
            resolutionVoter.setVote((VoteOption) voteEvent.get("vote"));
            resolutionVoter.setNotes((String) voteEvent.get("notes"));
            resolutionVoter.setVoteDt(voteEvent.getFormattedVoteDt());
            resolutionVoter.setVotedByUserId(voteEvent.getVotedByUserId());
            resolutionVoter.setVotedByName(voteEvent.getVotedByName());
            // Only these five columns are written; SERVER_ID and CREATE_BY are set on the object,
            // but since they are not named here they are not part of this update.
            resolutionVoter.setUpdateFields("VOTE", "NOTES", "VOTE_DT","VOTED_BY_USER_ID", "VOTED_BY_NAME");
            Database.run(resolutionVoter::update);
        }
    }

}
