/*
 * Runs three retention purges on a database event, in this order: meetings, then the document
 * library, then resolutions.
 */
package com.tortaro.anywherepad.retention;

import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RetentionPurgeHandler extends DatabaseEventHandler {

    private static final Logger LOG = LoggerFactory.getLogger(RetentionPurgeHandler.class);

    public RetentionPurgeHandler() {
        super();
    }

    public void handleEvent(DatabaseEvent event) {
        try {
            // All three purges share this one try block. An exception in an earlier purge skips
            // the later ones, and it is logged but not rethrown.
            runRetentions();
        } catch (Exception e) {
            LOG.error("Could not purge documents", e);
        }
    }

    private void runRetentions() {
        // Refreshes the shared current date before any purger reads it through getCurrentDate.
        RetentionPurger.refreshCurrentDate();
        LOG.info("Executing meeting retention.");
        MeetingRetention meetingRetention = new MeetingRetention();
        meetingRetention.refreshOngoingMeetings();
        meetingRetention.purgeExpired();

        LOG.info("Executing document library retention.");
        DocumentRetentionHandler documentsRetention = new DocumentRetentionHandler();
        documentsRetention.purgeExpired();

        LOG.info("Executing resolution retention.");
        ResolutionRetention resolutionRetention = new ResolutionRetention();
        resolutionRetention.purgeExpired();

        LOG.info("Done executing retentions.");
    }
}
