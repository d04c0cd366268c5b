package com.tortaro.a.I.reviewroom;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.tortaro.anywherepad.xml.ResponseEnvelope;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;

/**
 * Leaving a review room, the reviewer may notify its organisers (ReviewRoomNotifyPresenter); the
 * DMS answers with an eim envelope, or with an older ERROR reply read as a failed envelope.
 */
public class ReviewRoomNotifyRequestTest {

    private HttpServer server;
    private final AtomicReference<String> received = new AtomicReference<>();

    private ResponseEnvelope<?> notifyOrganisers(String reply) throws Exception {
        server = TestDms.serve("/jsp/rr/servlet/notifyReviewRoomOrganisers", body -> {
            received.set(body);
            return reply;
        });
        ProxyManager.initHttpProxy(new ProxySettings());
        AppContext.setDmsUrl(TestDms.url(server));
        return (ResponseEnvelope<?>) new ReviewRoomNotifyRequest().sendRequest(AppContext.getDmsUrl(), new IdRequest("RR-4")).get();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void organisersAreNotifiedForTheRoom() throws Exception {
        assertEquals(1, notifyOrganisers("<eim><status>1</status></eim>").getStatus());
        assertEquals("ID=RR-4", received.get());
    }

    @Test
    public void olderErrorReplyBecomesAFailedEnvelope() throws Exception {
        ResponseEnvelope<?> reply = notifyOrganisers("<ERROR CODE=\"1301\">Review room is closed</ERROR>");

        assertEquals(0, reply.getStatus());
        assertEquals("1301", reply.getMessage().getCode());
        assertEquals("Review room is closed", reply.getMessage().getText());
    }
}
