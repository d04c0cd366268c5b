package com.tortaro.anywherepad.events;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.events.sources.AnnouncementsTask;
import com.tortaro.anywherepad.events.sources.BackgroundTask;

import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Polling for news against the DMS stand-in: the update check as the polling service runs it (PostBoxUpdateChecker:
 * checkUpdates with MESSAGE_TYPES, the first line of its JSON reply) runs the announcements post box when the DMS
 * has an announcement the user's previous check did not see, and not again on the next check, which the DMS answers
 * from the time of this one.
 */
public class UpdateCheckRoundTripTest {

    /** The announcements post box (AnnouncementsTask, as MultiSourcePoller lists it); its refresh is only counted. */
    static class CountedAnnouncements extends AnnouncementsTask {
        int runs;

        @Override
        public boolean isFeatureEnabled() {
            return true;
        }

        @Override
        public boolean doExecute() {
            runs++;
            return true;
        }
    }

    @After
    public void stop() {
        StandInDms.stop();
    }

    @Test
    public void newsIsActedOnOnceAndTheNextCheckHasNone() throws Exception {
        StandInDms.start();
        StandInDms.signInAlice();
        CountedAnnouncements announcements = new CountedAnnouncements();
        PostBoxUpdateChecker checker = new PostBoxUpdateChecker(List.<BackgroundTask>of(announcements), 100);

        checker.run();
        assertEquals("the stand-in's announcement is news", 1, announcements.runs);
        checker.run();
        assertEquals("nothing new since the first check", 1, announcements.runs);
    }
}
