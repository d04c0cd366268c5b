package com.tortaro.anywherepad.announcement.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.announcement.AnnouncementEvent;
import com.tortaro.anywherepad.announcement.event2.AnnouncementRefreshEvent;
import com.tortaro.anywherepad.announcement.handler.AnnouncementSyncHandler;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.application.ApplicationData;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;
import com.sun.net.httpserver.HttpServer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Refreshing the announcements tab (GET_ANNOUNCEMENTS_FROM_PORTAL) stores what the DMS sent on the
 * device, then reloads the tab from the device (GET_ANNOUNCEMENTS_FROM_DB).
 */
public class AnnouncementsSyncHandlerTest {

    static final CountDownLatch RELOADED = new CountDownLatch(1);

    public static class ReloadCapture extends DatabaseEventHandler {
        @Override
        public void handleEvent(DatabaseEvent event) {
            RELOADED.countDown();
        }
    }

    private HttpServer server;
    private final AtomicReference<String> received = new AtomicReference<>();

    @BeforeClass
    public static void openLocalDatabase() {
        TestDevice.openDatabase();
    }

    @After
    public void cleanUp() throws Exception {
        server.stop(0);
        TestDevice.deleteRows("SERVER_ID = ?", "S-N1", "ANNOUNCEMENT");
        if (AppContext.getLoginUser() != null) {
            AppContext.getLoginUser().setAnnouncementsLastSyncDate(0L);
        }
        AppContext.setLoginUser(null, true, "test end");
    }

    @Test
    public void firstSyncStoresTheAnnouncementsAsReadUpToTheirPublishDate() throws Exception {
        server = TestDms.serve("/jsp/an/servlet/getAnnouncements", body -> {
            received.set(body);
            return "<announcements lastSyncDt=\"1700000000500\">"
                    + "<announcement id=\"AN-1\" publishDt=\"1700000000000\" action=\"I\"><subject>Office closed</subject>"
                    + "<message>On Friday</message></announcement></announcements>";
        });
        ProxyManager.initHttpProxy(new ProxySettings());
        AppContext.setDmsUrl(TestDms.url(server));
        User user = new User();
        user.setUserId("7");
        user.setServerId("S-N1");
        AppContext.setLoginUser(user);
        Application.initialize(new ApplicationData.Builder().build());
        Application.registerHandler(AnnouncementEvent.GET_ANNOUNCEMENTS_FROM_PORTAL, AnnouncementsSyncHandler.class);
        Application.registerHandler(AnnouncementEvent.UPDATE_PORTAL_ANNOUNCEMENT_TO_DEVICE_DB, AnnouncementSyncHandler.class);
        Application.registerHandler(AnnouncementEvent.GET_ANNOUNCEMENTS_FROM_DB, ReloadCapture.class);

        Application.raiseEvent(Events.newNetworkEvent(AnnouncementEvent.GET_ANNOUNCEMENTS_FROM_PORTAL,
                new AnnouncementRefreshEvent(new AtomicBoolean())).build());

        assertTrue("the tab is reloaded from the device", RELOADED.await(10, TimeUnit.SECONDS));
        assertEquals(Long.valueOf(1700000000500L), user.getAnnouncementsLastSyncDate());
        assertTrue(received.get(), !received.get().contains("LAST_SYNC_DT"));
        try (Connection conn = Database.getConnection(true);
                PreparedStatement st = conn.prepareStatement("select SUBJECT, READ_DT from ANNOUNCEMENT"
                        + " where ANNOUNCEMENT_ID = ? and SERVER_ID = ? and CREATE_BY = ?")) {
            st.setString(1, "AN-1");
            st.setString(2, "S-N1");
            st.setString(3, "7");
            try (ResultSet rs = st.executeQuery()) {
                assertTrue("the announcement is stored", rs.next());
                assertEquals("Office closed", rs.getString(1));
                assertEquals(1700000000000L, rs.getLong(2));
            }
        }
    }
}
