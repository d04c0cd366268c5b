/*
 * Writes a resolution's decision to the local database when a database event arrives. handleEvent
 * takes the Meeting from the "resolution" key and passes it to updateDecision, which builds a
 * Resolution row for the login user and copies the decision, status, date, remarks and number onto
 * it. Only those five columns are named for the update, and nothing is written when no user is
 * logged in.
 */
package com.tortaro.anywherepad.resolution.event.handler;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.Resolution;
import com.tortaro.anywherepad.resolution.ResolutionPublishState;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DecisionUpdateHandler extends DatabaseEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(DecisionUpdateHandler.class);

    @Override
    public void handleEvent(DatabaseEvent event) {
        IEventData eventData = event.getEventData();
        // The cast assumes the data was built with a Meeting under "resolution", as
        // ResolutionEvent and ResolutionDataEvent do; a missing key gives null, which then fails
        // inside updateDecision and is logged by the catch below.
        Meeting resolution = (Meeting) eventData.get("resolution");

        try {
            updateDecision(resolution);
        } catch (Exception e) {
            logger.error("Couldn't update record decision in database", e);
        }
    }

    private void updateDecision(Meeting resolutionData) {
        // The row is keyed by the resolution id together with the login user, so with no user
        // there is no row to address and the method returns without writing.
        User user = AppContext.getLoginUser();

        if (user != null) {
            Resolution resolution = new Resolution(resolutionData.getId(), user);
            resolution.setDecision(resolutionData.getDecision());
            // The Meeting holds its status as a code, which fromCode turns into the
            // ResolutionPublishState the row expects.
            resolution.setStatus(ResolutionPublishState.fromCode(resolutionData.getStatus()));
            resolution.setDecisionDate(resolutionData.getDecisionDate());
            resolution.setDecisionRemarks(resolutionData.getDecisionRemarks());
            resolution.setDecisionNo(resolutionData.getDecisionNo());
            // Restricting the update to these columns leaves every other column of the existing
            // row unchanged.
            resolution.setUpdateFields(
                    "DECISION", "STATUS", "DECISION_DT", "DECISION_REMARKS", "DECISION_NO");
            // Database errors go to this callback rather than being thrown, so the catch in
            // handleEvent mainly covers failures while building the row.
            Database.execute(resolution::update, e -> logger.error("Unable to record decision", e));
        }
    }
}
