package com.tortaro.anywherepad.invite;

import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.response.core.common.ParamsResponse;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.sun.net.httpserver.HttpServer;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;

/** Inviting people into a running remote meeting (InviteTask) posts their emails and reads the DMS's answer. */
public class RemoteMeetingTaskTest {

    private HttpServer server;
    private final AtomicReference<String> received = new AtomicReference<>();

    private void startServer(String reply) throws Exception {
        server = TestDms.serve("/jsp/dm/servlet/remoteMeetingUtil", body -> {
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

    private ParamsResponse invite(String... emails) throws Exception {
        return (ParamsResponse) new RemoteMeetingTask().request(AddAttendeeRequest.create("S-9", emails)).get();
    }

    @Test
    public void invitedEmailsAreAddedToTheSession() throws Exception {
        startServer("<eim><status>1</status></eim>");

        assertTrue(invite("ann@x.org", "bob@x.org").getBooleanStatus());
        String sent = received.get();
        assertTrue(sent, sent.contains("ACTION=ADD_ADHOC_REMOTE_MTG_ATTENDEE") && sent.contains("SESSION_MEETING_ID=S-9")
                && sent.contains("EMAIL=ann@x.org") && sent.contains("EMAIL=bob@x.org"));
    }
}
