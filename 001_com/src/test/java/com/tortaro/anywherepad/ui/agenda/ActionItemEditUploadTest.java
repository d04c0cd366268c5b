package com.tortaro.anywherepad.ui.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ActionItemTable;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.tortaro.meeting.actionitem.upload.AgendaItemSyncTask;
import com.sun.net.httpserver.HttpServer;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An action item edited in its dialog is handed to its AgendaActionItem (AbstractActionItemDialog.save calls
 * actionItemHost.update()), which stores the change and queues it as an update; the action item upload the dialog
 * then asks for (AgendaItemSyncTask) sends it to the DMS as "U" and empties the queue.
 */
public class ActionItemEditUploadTest {

    private HttpServer server;

    @BeforeClass
    public static void openLocalDatabase() {
        TestDevice.openDatabaseAndQueries();
    }

    @After
    public void cleanUp() throws Exception {
        server.stop(0);
        TestDevice.deleteRows("SERVER_ID = ?", "S-AI2", "ACTION_ITEM", "UPLOAD_ACTION_ITEM_QUEUE");
        TestDevice.signOut();
        AppContext.setDmsOffline(true);
    }

    @Test
    public void anEditedItemIsStoredQueuedAndUploadedAsAnUpdate() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        server = TestDms.serve("/jsp/dm/servlet/uploadDelta", body -> {
            sent.add(URLDecoder.decode(body, StandardCharsets.UTF_8));
            return "<eim><status>1</status></eim>";
        });
        ProxyManager.initHttpProxy(new ProxySettings());
        AppContext.setDmsUrl(TestDms.url(server));
        TestDevice.signIn("7", "S-AI2");
        AppContext.setDmsOffline(false);
        SessionInfo.create("7", 7L, "S-AI2", false, null);
        try (Connection conn = Database.getConnection(false); PreparedStatement st = conn.prepareStatement(
                "insert into ACTION_ITEM (ACTION_ITEM_ID, MEETING_ID, AGENDA_ID, SERVER_ID, CREATE_BY, MESSAGE, STATUS, CHANGE_COUNT) "
                        + "values ('AI2-1', 'M-AI2', 'A-1', 'S-AI2', '7', 'Send the budget', 'O', '1')")) {
            st.executeUpdate();
            conn.commit();
        }

        AgendaItem item = Database.queryWithConnection(con -> ActionItemTable.loadItem(con, "AI2-1"));
        item.setMessage("Send the budget to Bob");
        new AgendaActionItem(item).update();

        assertEquals("Send the budget to Bob", Database.queryWithConnection(con -> ActionItemTable.loadItem(con, "AI2-1")).getMessage());
        assertEquals(1, count("select count(*) from UPLOAD_ACTION_ITEM_QUEUE where SERVER_ID = 'S-AI2'"));

        assertTrue(new AgendaItemSyncTask().isReady());
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("AI2-1") && sent.get(0).contains("Send the budget to Bob"));
        assertTrue(sent.get(0), sent.get(0).matches("(?s).*objType=\"U\".*"));
        assertEquals("the sent change leaves the queue", 0, count("select count(*) from UPLOAD_ACTION_ITEM_QUEUE where SERVER_ID = 'S-AI2'"));
    }

    private static int count(String sql) throws Exception {
        try (Connection conn = Database.getConnection(true); PreparedStatement st = conn.prepareStatement(sql);
                ResultSet rs = st.executeQuery()) {
            rs.next();
            return rs.getInt(1);
        }
    }
}
