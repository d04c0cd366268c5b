package com.tortaro.convene.minutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.sun.net.httpserver.HttpServer;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The minutes upload (MinutesUploadTask, which the upload synchronizer runs) sends the minutes queued by
 * ServerDataUtils.saveAgendaMinutes of the signed-in user on the current server, meeting by meeting, and leaves
 * another user's and another server's queued minutes alone.
 */
public class MinutesUploadTest {

    private static final String QUEUED = "select count(*) from UPLOAD_MEETING_MINUTES where MEETING_ID = ?";

    private HttpServer server;

    @BeforeClass
    public static void openLocalDatabase() {
        TestDevice.openDatabaseAndQueries();
    }

    @After
    public void cleanUp() throws Exception {
        server.stop(0);
        TestDevice.deleteRows("MEETING_ID like ?", "M10-%", "UPLOAD_MEETING_MINUTES", "MEETING_SCHED_AGENDA");
        TestDevice.signOut();
        AppContext.setDmsOffline(true);
    }

    @Test
    public void onlyTheSignedInUsersMinutesOnThisServerAreUploaded() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        AtomicReference<String> payload = new AtomicReference<>("");
        server = TestDms.serve("/jsp/dm/servlet/saveMeeting", body -> {
            String meeting = URLDecoder.decode(body, StandardCharsets.UTF_8).replaceAll("(?s).*MEETING_ID=([^&]*).*", "$1");
            sent.add(meeting);
            payload.set(URLDecoder.decode(body, StandardCharsets.UTF_8));
            return "<eim><status>1</status><params><mtg id=\"" + meeting + "\"><mnts modDt=\"1\"></mnts></mtg></params></eim>";
        });
        ProxyManager.initHttpProxy(new ProxySettings());
        AppContext.setDmsUrl(TestDms.url(server));
        typeMinutes("8", "S-M10", "M10-OTHER-USER", "not mine");
        typeMinutes("7", "S-M10-B", "M10-OTHER-SERVER", "other server");
        typeMinutes("7", "S-M10", "M10-OWN", "Budget approved");
        OrgProfile org = new OrgProfile();
        org.setServerId("S-M10");
        AppContext.setCurrentSession(org);
        AppContext.setDmsOffline(false);

        assertTrue("the upload went through", new MinutesUploadTask().isReady());

        assertEquals(List.of("M10-OWN"), sent);
        assertTrue(payload.get(), payload.get().contains("Budget approved"));
        assertEquals("the uploaded minutes leave the queue", 0, queued("M10-OWN"));
        assertEquals(1, queued("M10-OTHER-USER"));
        assertEquals(1, queued("M10-OTHER-SERVER"));
    }

    /**
     * A user of a server types the minutes of an agenda item of a downloaded meeting (its MEETING_SCHED_AGENDA row),
     * which AgendaMinutes.saveMinutes stores and queues.
     */
    private static void typeMinutes(String userId, String serverId, String meetingId, String text) throws Exception {
        try (Connection conn = Database.getConnection(false); PreparedStatement st = conn.prepareStatement(
                "insert into MEETING_SCHED_AGENDA (MEETING_ID, MTG_AGENDA_ID, CREATE_BY, SERVER_ID, TITLE) values (?, 'A-1', ?, ?, 'Budget')")) {
            st.setString(1, meetingId);
            st.setString(2, userId);
            st.setString(3, serverId);
            st.executeUpdate();
            conn.commit();
        }
        User user = new User();
        user.setUserId(userId);
        user.setServerId(serverId);
        AppContext.setLoginUser(user);
        SessionInfo.create(userId, Long.parseLong(userId), serverId, false, null);
        assertTrue(ServerDataUtils.updateAgendaMinutes(meetingId, "A-1", text));
        assertTrue(ServerDataUtils.saveAgendaMinutes(meetingId, "A-1"));
    }

    private static int queued(String meetingId) throws Exception {
        try (Connection conn = Database.getConnection(true); PreparedStatement st = conn.prepareStatement(QUEUED)) {
            st.setString(1, meetingId);
            try (ResultSet rs = st.executeQuery()) {
                rs.next();
                return rs.getInt(1);
            }
        }
    }
}
