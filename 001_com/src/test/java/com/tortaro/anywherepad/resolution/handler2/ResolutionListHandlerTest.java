package com.tortaro.anywherepad.resolution.handler2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.ResolutionDelta;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.application.ApplicationData;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;

/**
 * Opening the resolutions tab pages the whole resolution list from the DMS (GET_RESOLUTIONS_FROM_PORTAL)
 * and hands it to the device database; a failing server falls back to the list on the device.
 */
public class ResolutionListHandlerTest {

    static final BlockingQueue<String> RAISED = new LinkedBlockingQueue<>();
    static volatile ResolutionDelta saved;

    public static class SaveCapture extends DatabaseEventHandler {
        @Override
        public void handleEvent(DatabaseEvent event) {
            saved = (ResolutionDelta) event.getEventData().get("resolutions");
            RAISED.add("save " + event.getEventData().get("deltaId"));
        }
    }

    public static class FallbackCapture extends DatabaseEventHandler {
        @Override
        public void handleEvent(DatabaseEvent event) {
            RAISED.add("load from device");
        }
    }

    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private void startServer(int status, String... pages) throws Exception {
        server = TestDms.serve("/jsp/rr/servlet/getResolutionsFromDate", status, body -> {
            requests.add(body);
            return pages[Math.min(requests.size(), pages.length) - 1];
        });
        ProxyManager.initHttpProxy(new ProxySettings());
        AppContext.setDmsUrl(TestDms.url(server));
        Application.initialize(new ApplicationData.Builder().build());
        Application.registerHandler(VotingEvent.GET_RESOLUTIONS_FROM_PORTAL, ResolutionListHandler.class);
        Application.registerHandler(VotingEvent.SAVE_RESOLUTIONS_TO_DEVICE_DB, SaveCapture.class);
        Application.registerHandler(VotingEvent.GET_RESOLUTIONS_FROM_DB, FallbackCapture.class);
    }

    @After
    public void stopServer() {
        server.stop(0);
        RAISED.clear();
    }

    private String openTab() throws InterruptedException {
        EventData data = new EventData();
        data.set("actionType", "LOAD");
        Application.raiseEvent(Events.newNetworkEvent(VotingEvent.GET_RESOLUTIONS_FROM_PORTAL, data).build());
        return RAISED.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void fullPagesAreFollowedFromTheEarliestResolutionAndTheWholeListIsSaved() throws Exception {
        startServer(200,
                "<resolutions maxRecords=\"2\" deltaId=\"D-1\" serverId=\"S-1\">"
                        + "<resolution id=\"R3\" createDt=\"300\"><resInfo><subj>Budget</subj></resInfo></resolution>"
                        + "<resolution id=\"R2\" createDt=\"200\"/></resolutions>",
                "<resolutions maxRecords=\"2\" deltaId=\"\"><resolution id=\"R1\" createDt=\"100\"/></resolutions>");

        assertEquals("save D-1", openTab());
        assertEquals(List.of("", "DATETIME=200"), requests);
        assertEquals(List.of("R1", "R2", "R3"),
                saved.getResolutions().stream().sorted().map(Meeting::getId).collect(Collectors.toList()));
        assertEquals("Budget", saved.getResolutions().stream().filter(r -> "R3".equals(r.getId()))
                .findFirst().get().getSubject());
        assertEquals("S-1", saved.getServerId());
    }

    @Test
    public void serverErrorFallsBackToTheDeviceListAndSavesNothing() throws Exception {
        startServer(200, "<ERROR CODE=\"550\">Session expired</ERROR>");

        assertEquals("load from device", openTab());
        Thread.sleep(300);
        assertTrue("nothing saved: " + RAISED, RAISED.isEmpty());
        assertEquals(1, requests.size());
    }
}
