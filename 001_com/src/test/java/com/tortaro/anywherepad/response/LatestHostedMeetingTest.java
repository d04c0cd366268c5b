package com.tortaro.anywherepad.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.sun.net.httpserver.HttpServer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;

/**
 * The invitation check (MeetingInviteHandler, on CHECK_MEETINGS) asks the DMS for the meeting the
 * user was last invited to host or join; only a reply with a remote meeting leads to the popup.
 */
public class LatestHostedMeetingTest {

    private HttpServer server;
    private final AtomicReference<String> received = new AtomicReference<>();

    private boolean check(String reply, Map<String, RemoteMeetingResponse> meetings) throws Exception {
        server = TestDms.serve("/jsp/dm/servlet/loggedInAccountUtil", body -> {
            received.set(body);
            return reply;
        });
        ProxyManager.initHttpProxy(new ProxySettings());
        AppContext.setDmsUrl(TestDms.url(server));
        return DmsConnector.fetchLatestHostedMeeting("1001", meetings);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void invitationIsReadForTheUser() throws Exception {
        Map<String, RemoteMeetingResponse> meetings = new HashMap<>();

        assertTrue(check("<eim><status>1</status><params><remote_meeting id=\"M-8\" onlineMeetingId=\"OM-8\"/>"
                + "</params></eim>", meetings));

        assertEquals("M-8", meetings.get("1001").getMeetingDetails().getId());
        assertEquals("OM-8", meetings.get("1001").getMeetingDetails().getOnlineMeetingId());
        String sent = received.get();
        assertTrue(sent, sent.contains("ACTION=GET_LATEST_HOSTED_MEETING") && sent.contains("USER_ID=1001"));
    }

    @Test
    public void replyWithoutMeetingShowsNoInvitation() throws Exception {
        Map<String, RemoteMeetingResponse> meetings = new HashMap<>();

        assertFalse(check("<eim><status>1</status><params/></eim>", meetings));
        assertTrue(meetings.isEmpty());
    }
}
