package com.tortaro.anywherepad.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.account2.SessionUser;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.DmsUserTable;
import com.tortaro.anywherepad.dao.tables.KeychainEntry;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.session2.SessionOptionsBuilder;
import com.tortaro.anywherepad.utils.CredentialUtils;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.sun.net.httpserver.HttpServer;

import java.sql.Connection;

import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A sign-in at the DMS on a device the organisation does not manage (the reply's USER_DEVICE_INFO
 * MANAGED_DEVICE N) stores the account (ServerDataUtils.saveUser, as LoginManager.login runs it) without its key:
 * the stored KEYCHAIN entry of the account goes, but the account's DMS_USER row keeps what earlier sessions put
 * there (the last workspace and the meeting delta id), which the meeting list and the company switcher read.
 */
public class UnmanagedDeviceSignInTest {

    private static final String SERVER = "L2-UNM";

    private HttpServer server;

    @BeforeClass
    public static void openLocalDatabase() {
        TestDevice.openDatabase();
    }

    private static DmsUserTable account() {
        DmsUserTable user = new DmsUserTable();
        user.setServerId(SERVER);
        user.setUserId("7");
        return user;
    }

    private static KeychainEntry keyOfTheAccount() {
        KeychainEntry key = new KeychainEntry();
        key.clearPKFields();
        key.setPKValue("KEY", CredentialUtils.hashCredentials("ann@example.org", "stored-hash-1", SERVER));
        return key;
    }

    @After
    public void cleanUp() throws Exception {
        if (server != null) {
            server.stop(0);
        }
        try (Connection conn = Database.getConnection(false)) {
            if (account().exists(conn)) {
                account().deleteByPk(conn);
            }
            keyOfTheAccount().deleteByPk(conn);
            conn.commit();
        }
        TestDevice.signOut();
    }

    @Test
    public void signInOnAnUnmanagedDeviceDropsOnlyTheKeyAndKeepsTheAccountRow() throws Exception {
        try (Connection conn = Database.getConnection(false)) {
            DmsUserTable user = account();
            user.setLoginId("ann@example.org");
            user.setPassword("stored-hash-1");
            user.setLastWorkspaceId("WS-3");
            user.setDeltaId("D-41");
            user.save(conn);
            CredentialUtils.storeKey(conn, CredentialUtils.hashCredentials("ann@example.org", "stored-hash-1", SERVER),
                    new SecretKeySpec(new byte[16], "AES"));
            conn.commit();
        }
        ProxyManager.applyProxySettings(ProxySettings.loadById(1));
        server = TestDms.serve("/jsp/dm/servlet/hqhh/login", body -> "<eim><status>1</status><params>"
                + "<USER USER_ID=\"7\" LOGIN_ID=\"ann@example.org\" NAME=\"Ann\" SERVER_ID=\"" + SERVER + "\""
                + " SESSION_ID=\"s-8\" PWD=\"stored-hash-1\">"
                + "<USER_DEVICE_INFO lastModDt=\"1700000000000\"><MANAGED_DEVICE>N</MANAGED_DEVICE></USER_DEVICE_INFO>"
                + "</USER></params></eim>");
        AppContext.setDmsUrl(TestDms.url(server));
        OrgProfile org = new OrgProfile();
        org.setServerId(SERVER);
        AppContext.setCurrentSession(org);

        SessionUser result = new LoginManager().login("ann@example.org", "Typed-Pw1", true,
                new SessionOptionsBuilder().build(), null);

        assertEquals(LoginStatus.REMOTE_LOGIN_SUCCESS, result.getStatus());
        try (Connection conn = Database.getConnection(true)) {
            DmsUserTable stored = account();
            assertTrue("the account row stays", stored.exists(conn));
            stored.retrieveByPk(conn);
            assertEquals("ann@example.org", stored.getLoginId());
            assertEquals("WS-3", stored.getLastWorkspaceId());
            assertEquals("D-41", stored.getDeltaId());
            assertFalse("the account's key entry is gone", keyOfTheAccount().exists(conn));
        }
    }
}
