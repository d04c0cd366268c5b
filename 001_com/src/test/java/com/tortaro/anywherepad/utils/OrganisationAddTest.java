package com.tortaro.anywherepad.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.meeting.OrganisationConfig;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Connection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Adding an organisation (the connect task's ServerSetup.loadOrgFromServer) stores the profile the
 * server describes; a server that cannot be reached is an error, leaves the client offline and stores
 * nothing, so the connect task shows the error screen.
 */
public class OrganisationAddTest {

    @BeforeClass
    public static void openLocalDatabase() {
        TestDevice.openDatabase();
        // as the connect task does before it opens its connection
        ProxyManager.applyProxySettings(ProxySettings.loadById(1));
    }

    @AfterClass
    public static void endSession() {
        // the added organisation's session (ServerSetup.saveOrgSettings) goes, so that later tests do not sign in to it
        TestDevice.signOut();
    }

    private static OrgProfile profile(String url) {
        OrgProfile org = new OrgProfile();
        org.setUrl(url);
        return org;
    }

    @Test
    public void organisationTheServerDescribesIsStored() throws Exception {
        HttpServer server = TestDms.serve("/", body -> {
            return "<eim><status>1</status><params><ORG NAME=\"Board\" SHORT_NAME=\"BD\" SERVER_ID=\"S-9\"/>"
                    + "</params></eim>";
        });
        String url = TestDms.url(server);
        try (Connection conn = Database.getConnection(false)) {
            OrganisationConfig config = ServerSetup.loadOrgFromServer(conn, url, 1);

            assertEquals("Board", config.getName());
            assertFalse(ServerSetup.isOffline());
            OrgProfile stored = profile(url);
            stored.retrieveByPk(conn);
            assertEquals("Board", stored.getOrgName());
            assertEquals("S-9", stored.getServerId());
            conn.rollback();
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unreachableServerIsAnErrorAndStoresNothing() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = free.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port;
        try (Connection conn = Database.getConnection(false)) {
            try {
                ServerSetup.loadOrgFromServer(conn, url, 1);
                fail("an unreachable server must not add an organisation");
            } catch (Exception expected) {
                // the connect task rolls back and opens the error screen
            }
            assertTrue(ServerSetup.isOffline());
            assertFalse(profile(url).exists(conn));
            conn.rollback();
        }
    }
}
