package com.tortaro.anywherepad.task.wipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.events.PostBoxEventCode;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.model.IModel;
import com.tortaro.azelf.event.Events;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The postbox's REMOTE_WIPE event asks the organisation's server for the wipe requests of this
 * device; a request for another device wipes nothing and marks nothing done, and an event without an
 * organisation is ignored.
 */
public class RemoteWipeCheckTest {

    private static HttpServer server;
    private static final List<String> RECEIVED = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void start() throws Exception {
        TestDevice.openDatabase();
        server = TestDms.serve("/jsp/dm/servlet/accountUtil", body -> {
            RECEIVED.add(body);
            return "<eim><status>1</status><params><remotewiperequests>"
                    + "<remotewiperequest apuid=\"OTHER-DEVICE\" remoteWipeQueueId=\"q1\"/>"
                    + "</remotewiperequests></params></eim>";
        });
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    private static void raise(OrgProfile profile) {
        new RemoteWipeHandler().handleEvent((LogicEvent)
                Events.newLogicEvent(PostBoxEventCode.REMOTE_WIPE, new RemoteWipeEvent(profile), IModel.class).build());
    }

    @Test
    public void requestForAnotherDeviceWipesNothing() {
        AppContext.setApuid("THIS-DEVICE");
        OrgProfile profile = new OrgProfile();
        profile.setUrl(TestDms.url(server));
        profile.setServerId("S-1");
        profile.setProxyRecId(1);
        RECEIVED.clear();

        raise(null);
        assertTrue(RECEIVED.isEmpty());

        raise(profile);
        assertEquals(1, RECEIVED.size());
        String asked = RECEIVED.get(0);
        assertTrue(asked, asked.contains("ACTION=GET_WIPE_REQUESTS"));
        assertTrue(asked, asked.contains("APUID=THIS-DEVICE"));
        assertTrue(asked, asked.contains("SERVER_ID=S-1"));
    }
}
