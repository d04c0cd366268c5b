package com.tortaro.anywherepad.ui.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.net.message.NetMessage;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.sun.net.httpserver.HttpServer;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;

/**
 * The host's End meeting (MeetingLeaver's EndMeetingTask) ends the meeting on the DMS, as the older client's
 * DMSUtils.doEndRemoteMeeting does at the same point: it asks the DMS to end the connection's meeting
 * (broadcastMessage with its MEETING_ID), which tells the members, and then runs the steps after leaving.
 */
public class EndMeetingTaskTest {

    private final String home = System.getProperty("user.home");
    private HttpServer server;

    @After
    public void cleanUp() {
        server.stop(0);
        TestDevice.closeMainWindow(home);
        TestDevice.signOut();
    }

    @Test
    public void endMeetingEndsTheConnectionsMeetingOnTheDms() throws Exception {
        // the DMS confirms whatever it is asked and keeps the requests
        List<String> asked = new CopyOnWriteArrayList<>();
        server = TestDms.serve("/jsp/dm/servlet/", body -> {
            asked.add(URLDecoder.decode(body, StandardCharsets.UTF_8));
            return "<SUCCESS>true</SUCCESS>";
        });
        ProxyManager.initHttpProxy(new ProxySettings());
        AppContext.setDmsUrl(TestDms.url(server));
        // as AnywherePadMain starts, then the host's viewer on the live meeting's connection
        TestDevice.startSignedIn("S-M7E");
        AppContext.getLoginUser().setLoginId("ann@example.org");
        List<NetMessage> sent = new CopyOnWriteArrayList<>();
        ServerConnection connection = TestDevice.joinedConnection(sent);
        TestDevice.openViewer(TestDevice.boardMeeting("M-M7E", TestDevice.file("D-M7E", 1)), connection);
        TestDevice.runQueued();
        AtomicBoolean left = new AtomicBoolean();
        MeetingLeaver leaver = new MeetingLeaver() {
            @Override
            Runnable createPostLeaveAction(boolean redirectToPad) {
                return () -> left.set(true);
            }
        };

        new EndMeetingTask(leaver, connection, true).call();

        assertEquals("the DMS is asked to end the meeting", List.of("MEETING_ID=M-M7E"), asked);
        assertTrue("the steps after leaving ran", left.get());
    }
}
