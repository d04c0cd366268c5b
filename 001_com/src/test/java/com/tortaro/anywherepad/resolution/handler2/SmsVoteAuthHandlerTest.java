package com.tortaro.anywherepad.resolution.handler2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.auth.multifactor.AuthStepType;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.data.ResolutionCodedTargetData;
import com.tortaro.anywherepad.resolution.data.ResolutionRemarksData;
import com.tortaro.anywherepad.resolution.service.CastVoteRequest;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.application.ApplicationData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.NetworkEvent;
import com.tortaro.azelf.event.handler.NetworkEventHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;

/**
 * A vote that needs an SMS code is cast once the DMS accepts the code (VOTE_AUTH_VERIFY_SMS), with
 * the token the DMS returned.
 */
public class SmsVoteAuthHandlerTest {

    static final BlockingQueue<String> CAST = new LinkedBlockingQueue<>();

    public static class CastCapture extends NetworkEventHandler {
        @Override
        public void handleEvent(NetworkEvent event) {
            ResolutionRemarksData vote = (ResolutionRemarksData) event.getEventData();
            CAST.add(vote.getResolutionId() + " " + vote.getRemarks());
        }
    }

    private HttpServer server;
    private final AtomicReference<String> received = new AtomicReference<>();

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void acceptedSmsCodeCastsTheVoteWithTheNewToken() throws Exception {
        server = TestDms.serve("/jsp/auth/multifactor", body -> {
            received.set(URLDecoder.decode(body, StandardCharsets.UTF_8));
            return "{\"status\":1,\"auth_token\":\"T-2\"}";
        });
        ProxyManager.initHttpProxy(new ProxySettings());
        AppContext.setDmsUrl(TestDms.url(server));
        Application.initialize(new ApplicationData.Builder().build());
        Application.registerHandler(VotingEvent.VOTE_AUTH_VERIFY_SMS, SmsVoteAuthHandler.class);
        Application.registerHandler(VotingEvent.CAST_VOTE_NETWORK, CastCapture.class);

        // the SMS step is the vote's one pending step; sending the SMS gave the first token
        CastVoteRequest vote = new CastVoteRequest("R-7", "1001", "Y", "");
        vote.addItem(AuthStepType.SMS);
        vote.setAuthToken("T-1");
        Application.raiseEvent(Events.newNetworkEvent(VotingEvent.VOTE_AUTH_VERIFY_SMS,
                new ResolutionCodedTargetData("R-7", null, null, "Budget", vote, "123456")).build());

        assertEquals("R-7 T-2", CAST.poll(10, TimeUnit.SECONDS));
        String sent = received.get();
        assertTrue(sent, sent.contains("AUTH_TOKEN=T-1") && sent.contains("SMS_CODE=123456"));
    }
}
