package com.tortaro.anywherepad.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.account2.SessionUser;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.DmsUserOfflineAccessTable;
import com.tortaro.anywherepad.dao.tables.DmsUserTable;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.session2.SessionOptionsBuilder;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.sun.net.httpserver.HttpServer;

import java.sql.Connection;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The password a signed-in account is checked against. After a sign-in at the DMS (LoginManager.login, as the
 * login screen's LoginTask runs it) the account keeps the reply's stored password (what the change-password screen sends as
 * the old one) and the typed one only as its plain password; the password dialog's local check
 * (LoginManager.verifyLocalPassword) finds the offline-access row kept under the account's user id, or for a password
 * account the user row its sign-in kept (as LoginManager.login checks it offline).
 */
public class AccountPasswordTest {

    private static final String SERVER = "L5-S";

    private HttpServer server;

    @BeforeClass
    public static void openLocalDatabase() {
        TestDevice.openDatabase();
    }

    private static DmsUserOfflineAccessTable offlineAccess() {
        DmsUserOfflineAccessTable row = new DmsUserOfflineAccessTable();
        row.setServerId(SERVER);
        row.setUserId("7");
        return row;
    }

    @After
    public void cleanUp() throws Exception {
        if (server != null) {
            server.stop(0);
        }
        try (Connection conn = Database.getConnection(false)) {
            if (offlineAccess().exists(conn)) {
                offlineAccess().deleteByPk(conn);
            }
            conn.commit();
        }
        AppContext.setLoginUser(null, true, "test end");
    }

    @Test
    public void aSignedInAccountKeepsTheStoredPasswordOfTheReply() throws Exception {
        ProxyManager.applyProxySettings(ProxySettings.loadById(1));
        server = TestDms.serve("/jsp/dm/servlet/hqhh/login", body -> "<eim><status>1</status><params>"
                + "<USER USER_ID=\"7\" LOGIN_ID=\"ann@example.org\" NAME=\"Ann\" SERVER_ID=\"" + SERVER + "\""
                + " SESSION_ID=\"s-5\" PWD=\"stored-hash-5\"/></params></eim>");
        AppContext.setDmsUrl(TestDms.url(server));

        SessionUser result = new LoginManager().login("ann@example.org", "Typed-Pw1", true,
                new SessionOptionsBuilder().build(), null);

        assertEquals(LoginStatus.REMOTE_LOGIN_SUCCESS, result.getStatus());
        assertEquals("stored-hash-5", AppContext.getLoginUser().getPassword());
        assertEquals("Typed-Pw1", AppContext.getLoginUser().getPlainPassword());
    }

    @Test
    public void theLocalPasswordCheckFindsTheOfflineRowOfTheUserId() throws Exception {
        try (Connection conn = Database.getConnection(false)) {
            DmsUserOfflineAccessTable row = offlineAccess();
            row.setPassword("Offline-Pw1");
            row.setFailCount(0);
            row.save(conn);
            conn.commit();
        }
        User user = new User();
        user.setServerId(SERVER);
        user.setUserId("7");
        user.setLoginId("ann@example.org");

        assertTrue(new LoginManager().verifyLocalPassword(user, "Offline-Pw1"));
        assertFalse(new LoginManager().verifyLocalPassword(user, "not-it"));
    }

    @Test
    public void theLocalPasswordCheckOfAPasswordAccountFindsTheUserRowItsSignInKept() throws Exception {
        try (Connection conn = Database.getConnection(false)) {
            DmsUserTable row = new DmsUserTable();
            row.setServerId(SERVER);
            row.setUserId("7");
            row.setLoginId("ann@example.org");
            row.setPassword(DigestUtils.sha256Hex("Typed-Pw1"));
            row.save(conn);
            conn.commit();
        }
        User user = new User();
        user.setServerId(SERVER);
        user.setUserId("7");

        assertTrue(new LoginManager().verifyLocalPassword(user, "Typed-Pw1"));
        assertFalse(new LoginManager().verifyLocalPassword(user, "not-it"));
    }
}
