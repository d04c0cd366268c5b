package com.tortaro.anywherepad.announcement.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.announcement.AnnouncementEvent;
import com.tortaro.anywherepad.announcement.event2.AnnouncementRefreshEvent;
import com.tortaro.anywherepad.announcement.model.Announcement;
import com.tortaro.anywherepad.announcement.model.Announcements;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;

/**
 * Against the DMS stand-in: the announcements refresh (AnnouncementsSyncHandler: an/servlet/getAnnouncements, read
 * strictly into Announcements) hands the stand-in's published announcement, with its action, subject and message, to
 * the device store.
 */
public class AnnouncementRoundTripTest {

    static final BlockingQueue<Announcements> STORED = new LinkedBlockingQueue<>();

    public static class StoreCapture extends DatabaseEventHandler {
        @Override
        public void handleEvent(DatabaseEvent event) {
            STORED.add((Announcements) event.getEventData().get("announcements"));
        }
    }

    @After
    public void stop() {
        StandInDms.stop();
    }

    @Test
    public void theStandInsAnnouncementReachesTheDeviceStore() throws Exception {
        StandInDms.start();
        StandInDms.signInAlice();
        Application.registerHandler(AnnouncementEvent.UPDATE_PORTAL_ANNOUNCEMENT_TO_DEVICE_DB, StoreCapture.class);

        new AnnouncementsSyncHandler().handleEvent(Events.newNetworkEvent(AnnouncementEvent.GET_ANNOUNCEMENTS_FROM_PORTAL,
                new AnnouncementRefreshEvent(new AtomicBoolean())).build());

        Announcements stored = STORED.poll(10, TimeUnit.SECONDS);
        assertNotNull("the list was handed to the device store", stored);
        Announcement board = stored.getAnnouncements().stream().filter(a -> "7001".equals(a.getId())).findFirst().get();
        assertEquals("I", board.getAction());
        assertEquals("Board calendar", board.getSubject());
        assertEquals("The board calendar for next year is now available.", board.getMessage());
    }
}
