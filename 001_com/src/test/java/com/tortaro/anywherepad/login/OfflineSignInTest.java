package com.tortaro.anywherepad.login;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.account2.SessionUser;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.DmsUserOfflineAccessTable;
import com.tortaro.anywherepad.dao.tables.DmsUserTable;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.session2.SessionOptionsBuilder;
import com.tortaro.anywherepad.utils.ProxyManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;

import org.junit.After;
import org.junit.Test;

/**
 * Offline: with the DMS out of reach, LoginManager.login signs a known account in against its
 * offline password (the DMS_USER_OFFLINE_ACCESS row kept under the account's user id, as LoginScreen
 * looks it up), a password account against the user row its online sign-in kept, and refuses a wrong
 * password; the offline sign-in is kept for OfflineLoginUploader.
 */
public class OfflineSignInTest {

    private static final String SERVER = "L6-S";

    private static DmsUserOfflineAccessTable offlineAccess() {
        DmsUserOfflineAccessTable row = new DmsUserOfflineAccessTable();
        row.setServerId(SERVER);
        row.setUserId("7");
        return row;
    }

    private static DmsUserTable account() {
        DmsUserTable user = new DmsUserTable();
        user.setServerId(SERVER);
        user.setUserId("7");
        return user;
    }

    @After
    public void cleanUp() throws Exception {
        try (Connection conn = Database.getConnection(false)) {
            if (offlineAccess().exists(conn)) {
                offlineAccess().deleteByPk(conn);
            }
            if (account().exists(conn)) {
                account().deleteByPk(conn);
            }
            conn.commit();
        }
        AppContext.setLoginUser(null);
        AppContext.setCurrentSession(null);
    }

    /** The organisation as the current session, its DMS at a closed port. */
    private static void unreachableDms() throws Exception {
        OrgProfile org = new OrgProfile();
        org.setServerId(SERVER);
        AppContext.setCurrentSession(org);
        int closedPort;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = free.getLocalPort();
        }
        AppContext.setDmsUrl("http://127.0.0.1:" + closedPort);
    }

    @Test
    public void knownAccountSignsInOfflineWithItsOfflinePasswordOnly() throws Exception {
        TestDevice.openDatabase();
        ProxyManager.applyProxySettings(ProxySettings.loadById(1));
        try (Connection conn = Database.getConnection(false)) {
            DmsUserTable user = account();
            user.setLoginId("ann@example.org");
            user.setFullName("Ann");
            user.save(conn);
            DmsUserOfflineAccessTable row = offlineAccess();
            row.setPassword("Offline-Pw1");
            row.setFailCount(0);
            row.save(conn);
            conn.commit();
        }
        unreachableDms();

        SessionUser wrong = new LoginManager().login("ann@example.org", "not-it", true,
                new SessionOptionsBuilder().build(), null);
        assertEquals(LoginStatus.LOCAL_LOGIN_FAILED, wrong.getStatus());

        SessionUser right = new LoginManager().login("ann@example.org", "Offline-Pw1", true,
                new SessionOptionsBuilder().build(), null);
        assertEquals(LoginStatus.LOCAL_LOGIN_SUCCESS, right.getStatus());
        assertEquals("7", AppContext.getLoginUser().getUserId());
    }

    @Test
    public void passwordAccountSignsInOfflineWithThePasswordItsOnlineSignInKept() throws Exception {
        TestDevice.openDatabase();
        ProxyManager.applyProxySettings(ProxySettings.loadById(1));
        HttpServer dms = TestDms.serve("/jsp/dm/servlet/hqhh/login", body -> "<eim><status>1</status><params>"
                + "<USER USER_ID=\"7\" LOGIN_ID=\"ann@example.org\" NAME=\"Ann\" SERVER_ID=\"" + SERVER + "\""
                + " AUTH_TYPE=\"DMS\" SESSION_ID=\"s-9\" PWD=\"" + DigestUtils.sha256Hex("Typed-Pw1") + "\">"
                + "<USER_DEVICE_INFO lastModDt=\"0\"><MANAGED_DEVICE>Y</MANAGED_DEVICE></USER_DEVICE_INFO>"
                + "</USER></params></eim>");
        OrgProfile org = new OrgProfile();
        org.setServerId(SERVER);
        AppContext.setCurrentSession(org);
        AppContext.setDmsUrl(TestDms.url(dms));
        assertEquals(LoginStatus.REMOTE_LOGIN_SUCCESS, new LoginManager().login("ann@example.org", "Typed-Pw1", true,
                new SessionOptionsBuilder().build(), null).getStatus());
        dms.stop(0);
        unreachableDms();

        assertEquals(LoginStatus.LOCAL_LOGIN_FAILED, new LoginManager().login("ann@example.org", "not-it", true,
                new SessionOptionsBuilder().build(), null).getStatus());
        assertEquals(LoginStatus.LOCAL_LOGIN_SUCCESS, new LoginManager().login("ann@example.org", "Typed-Pw1", true,
                new SessionOptionsBuilder().build(), null).getStatus());
        assertEquals("7", AppContext.getLoginUser().getUserId());
    }

    @Test
    public void offlineSignInIsKeptForTheUpload() throws Exception {
        TestDevice.openDatabase();
        TestDevice.deleteRows("SERVER_ID = ?", SERVER, "OFFLINE_LOGINS");
        ProxyManager.applyProxySettings(ProxySettings.loadById(1));
        try (Connection conn = Database.getConnection(false)) {
            DmsUserTable user = account();
            user.setLoginId("ann@example.org");
            user.save(conn);
            DmsUserOfflineAccessTable row = offlineAccess();
            row.setPassword("Offline-Pw1");
            row.save(conn);
            conn.commit();
        }
        unreachableDms();

        new LoginManager().login("ann@example.org", "Offline-Pw1", true, new SessionOptionsBuilder().build(), null);

        try (Connection conn = Database.getConnection(true)) {
            List<OfflineLogin> kept = new ArrayList<>(OfflineLogin.loadByServerId(SERVER, conn));
            assertEquals(1, kept.size());
            assertEquals("ann@example.org", kept.get(0).getLoginId());
            assertEquals(Integer.valueOf(7), kept.get(0).getUserId());
            assertEquals(OfflineLoginStatus.SUCCESS, kept.get(0).getStatus());
        } finally {
            TestDevice.deleteRows("SERVER_ID = ?", SERVER, "OFFLINE_LOGINS");
        }
    }
}
