package com.tortaro.anywherepad.resolution.handler;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionDecisionRecordEvent;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.application.ApplicationData;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;
import com.tortaro.azelf.model.IModel;

import java.time.LocalDate;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * A recorded decision (RECORD_DECISION -> RecordDecisionHandler2 -> Meeting.recordDecision, which keeps the date
 * as DMS text) is read back by the edit-decision dialog (getDecisionDateAsLocalDate) on the same day; a day up to the
 * twelfth is not read with day and month swapped.
 */
public class DecisionDateTest {

    static final BlockingQueue<Meeting> SAVED = new LinkedBlockingQueue<>();

    public static class SaveCapture extends DatabaseEventHandler {
        @Override
        public void handleEvent(DatabaseEvent event) {
            SAVED.add((Meeting) event.getEventData().get("resolution"));
        }
    }

    @Test
    public void theRecordedDecisionDateIsReadBackOnTheSameDay() throws Exception {
        Application.initialize(new ApplicationData.Builder().build());
        Application.registerHandler(VotingEvent.RECORD_DECISION, RecordDecisionHandler2.class);
        Application.registerHandler(VotingEvent.RECORD_DECISION_DB, SaveCapture.class);
        Meeting resolution = new Meeting();
        resolution.setId("R-DATE");
        ResolutionRegistry.putResolution("R-DATE", resolution);
        try {
            LocalDate day = LocalDate.of(2026, 12, 5);
            Application.raiseEvent(Events.newLogicEvent(VotingEvent.RECORD_DECISION, new ResolutionDecisionRecordEvent(
                    "R-DATE", "A", DateTimeUtil.toAPIString(day.atStartOfDay()), "", "Noted"), IModel.class).build());

            Meeting saved = SAVED.poll(10, TimeUnit.SECONDS);
            assertEquals(day, saved.getDecisionDateAsLocalDate().toLocalDate());
        } finally {
            ResolutionRegistry.removeResolution("R-DATE");
        }
    }
}
