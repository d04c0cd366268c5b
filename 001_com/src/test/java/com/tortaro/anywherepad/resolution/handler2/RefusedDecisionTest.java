package com.tortaro.anywherepad.resolution.handler2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.data.ResolutionDecisionData;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;
import com.tortaro.azelf.event.handler.UIEventHandler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * A decision that the DMS refuses (its record-modified error, as RecordDecisionHandler posts it from the decision
 * dialog on a resolution's vote page) shows the error and is not recorded as the resolution's decision.
 */
public class RefusedDecisionTest {

    static final BlockingQueue<String> RAISED = new LinkedBlockingQueue<>();

    public static class RecordCapture extends LogicEventHandler {
        @Override
        public void handleEvent(LogicEvent event) {
            RAISED.add("recorded");
        }
    }

    public static class ErrorCapture extends UIEventHandler {
        @Override
        public void handleEvent(UIEvent event) {
            RAISED.add("error");
        }
    }

    private final String home = System.getProperty("user.home");
    private HttpServer server;
    private String previousUrl;

    @After
    public void cleanUp() {
        Application.removeHandler(VotingEvent.RECORD_DECISION, RecordCapture.class);
        Application.removeHandler(VotingEvent.DISPLAY_ERROR, ErrorCapture.class);
        AppContext.setDmsUrl(previousUrl);
        server.stop(0);
        TestDevice.closeMainWindow(home);
        TestDevice.signOut();
    }

    @Test
    public void aRefusedDecisionIsNotRecorded() throws Exception {
        TestDevice.startInFullWindow("S-R2D");
        TestDevice.openResolution("R-R2D", "D-R2D", 1);
        server = TestDms.serve("/jsp/rr/servlet/updateDecision", body -> "<ERROR CODE=\"1008\">Modified</ERROR>");
        previousUrl = AppContext.getDmsUrl();
        AppContext.setDmsUrl(TestDms.url(server));
        Application.registerHandler(VotingEvent.RECORD_DECISION, RecordCapture.class);
        Application.registerHandler(VotingEvent.DISPLAY_ERROR, ErrorCapture.class);
        Meeting resolution = new Meeting();
        resolution.setId("R-R2D");

        new RecordDecisionHandler().handleEvent(Events.newNetworkEvent(VotingEvent.RECORD_DECISION_NETWORK,
                new ResolutionDecisionData(resolution, "A", "", "")).build());

        assertEquals("error", RAISED.poll(10, TimeUnit.SECONDS));
        assertNull(RAISED.poll(2, TimeUnit.SECONDS));
    }
}
