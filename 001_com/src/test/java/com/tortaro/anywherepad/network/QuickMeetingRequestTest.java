package com.tortaro.anywherepad.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.response.MeetNowResponse;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.sun.net.httpserver.HttpServer;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;

/** "meet now" asks the DMS for a new remote meeting and reads its id, or the DMS's refusal. */
public class QuickMeetingRequestTest {

    private HttpServer server;
    private final AtomicReference<String> received = new AtomicReference<>();

    private void startServer(int status, String reply) throws Exception {
        server = TestDms.serve("/jsp/dm/servlet/meetnow", status, body -> {
            received.set(URLDecoder.decode(body, StandardCharsets.UTF_8));
            return reply;
        });
        ProxyManager.initHttpProxy(new ProxySettings());
        AppContext.setDmsUrl(TestDms.url(server));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void meetNowWithoutDocumentsGivesTheNewRemoteMeeting() throws Exception {
        startServer(200, "<eim><status>1</status><params><meetnow remoteMeetingId=\"RM-5\"/></params></eim>");

        MeetNowResponse reply = new QuickMeetingRequest().startQuickMeeting("1001", "Catch-up", "C-1", null,
                new String[] {"a@b.c"});

        assertEquals("1", reply.getStatus());
        assertEquals("RM-5", reply.getRemoteMeetingId());
        String sent = received.get();
        assertTrue(sent, sent.contains("HOST=1001") && sent.contains("MEETING_TITLE=Catch-up")
                && sent.contains("EMPTY_MEETING=Y") && sent.contains("ATTENDEES=a@b.c") && !sent.contains("DOC_ID"));
    }

    @Test
    public void refusedMeetingCarriesTheServersError() throws Exception {
        startServer(500, "<ERROR CODE=\"1301\">Meeting limit reached</ERROR>");

        MeetNowResponse reply = new QuickMeetingRequest().startQuickMeeting("1001", "Catch-up", null,
                new String[] {"D-1"}, null);

        assertNull(reply.getRemoteMeetingId());
        assertEquals("1301", reply.getErrors().getCode());
        assertEquals("Meeting limit reached", reply.getErrors().getMessage());
    }
}
