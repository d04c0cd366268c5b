package com.tortaro.anywherepad.actionitems.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.actionitem.ActionItemEvent;
import com.tortaro.anywherepad.actionitems.save.SaveActionItemsHandler;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.refresh.RefreshEvent;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.application.ApplicationData;
import com.tortaro.azelf.event.Events;
import com.sun.net.httpserver.HttpServer;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Refreshing the action items tab (GET_ACTION_ITEMS_FROM_PORTAL) fetches the items changed since
 * the user's last sync, stores them on the device and moves the sync date on.
 */
public class RefreshActionItemsHandlerTest {

    private static final String FIND = "select MESSAGE from ACTION_ITEM where ACTION_ITEM_ID = ? and SERVER_ID = ? and CREATE_BY = ?";

    private HttpServer server;
    private final AtomicReference<String> received = new AtomicReference<>();

    @BeforeClass
    public static void openLocalDatabase() {
        TestDevice.openDatabase();
    }

    @After
    public void cleanUp() throws Exception {
        server.stop(0);
        TestDevice.deleteRows("SERVER_ID = ?", "S-AI1", "ACTION_ITEM");
        if (AppContext.getLoginUser() != null) {
            AppContext.getLoginUser().setActionItemTrackerSyncDate("0");
        }
        TestDevice.signOut();
    }

    @Test
    public void changedItemsAreStoredAndTheSyncDateMovesOn() throws Exception {
        server = TestDms.serve("/jsp/dm/servlet/actionItemTracker", body -> {
            received.set(URLDecoder.decode(body, StandardCharsets.UTF_8));
            return "<eim><status>1</status><params><ais syncDate=\"1700000000000\">"
                    + "<ai id=\"AI-1\" action=\"I\" meetingId=\"M-1\" createBy=\"7\" status=\"O\"><subj>Send the minutes</subj></ai>"
                    + "</ais></params></eim>";
        });
        ProxyManager.initHttpProxy(new ProxySettings());
        AppContext.setDmsUrl(TestDms.url(server));
        User user = TestDevice.signIn("7", "S-AI1");
        Application.initialize(new ApplicationData.Builder().build());
        Application.registerHandler(ActionItemEvent.GET_ACTION_ITEMS_FROM_PORTAL, RefreshActionItemsHandler.class);
        Application.registerHandler(ActionItemEvent.SAVE_PORTAL_ACTION_ITEMS_TO_DEVICE_DB, SaveActionItemsHandler.class);

        Application.raiseEvent(Events.newNetworkEvent(ActionItemEvent.GET_ACTION_ITEMS_FROM_PORTAL,
                new RefreshEvent(new AtomicBoolean())).build());

        for (int i = 0; i < 100 && !"1700000000000".equals(user.getActionItemTrackerSyncDate()); i++) {
            Thread.sleep(100);
        }
        assertEquals("1700000000000", user.getActionItemTrackerSyncDate());
        assertTrue(received.get(), received.get().contains("SYNC_DATE=") && !received.get().contains("SYNC_DATE=1"));
        try (Connection conn = Database.getConnection(true); PreparedStatement st = conn.prepareStatement(FIND)) {
            st.setString(1, "AI-1");
            st.setString(2, "S-AI1");
            st.setString(3, "7");
            try (ResultSet rs = st.executeQuery()) {
                assertTrue("the item is stored", rs.next());
                assertEquals("Send the minutes", rs.getString(1));
            }
        }
    }
}
