package com.tortaro.anywherepad.utils.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.utils.ServerSetup;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;

import org.junit.After;
import org.junit.Test;

/**
 * A VERIFY_ACCOUNT launch link (as AnywherePadMain hands its first argument to UriHandler) on a device where no one
 * is signed in opens the login screen of the link's organisation, and there its action runs: the sign-in with the
 * link's token (LoginAction).
 */
public class VerifyAccountLinkTest {

    private final String home = System.getProperty("user.home");
    private String url;

    @After
    public void cleanUp() throws Exception {
        TestDevice.closeMainWindow(home);
        StandInDms.stop();
        UriHandler.clearCurrentAction();
        try (Connection conn = Database.getConnection(false)) {
            OrgProfile added = new OrgProfile();
            added.setUrl(url);
            added.deleteByPk(conn);
            conn.commit();
        }
    }

    @Test
    public void aVerifyAccountLinkRunsItsSignInAtTheLoginScreen() throws Exception {
        url = StandInDms.start();
        // a token the organisation issued for Alice's account (her session's id)
        String token = StandInDms.signInAlice().getToken();
        // the device: the organisation added, the main window as AnywherePadMain sets it up, no one signed in
        try (Connection conn = Database.getConnection(false)) {
            ServerSetup.loadOrgFromServer(conn, url, 1);
            conn.commit();
        }
        TestDevice.openMainWindow();
        AppContext.setLoginUser(null, true, "test start");

        new UriHandler().handle("app://?ACTION=VERIFY_ACCOUNT&USERNAME=" + enc(StandInDms.ALICE) + "&TOKEN=" + token
                + "&ACCESS_TOKEN=" + token + "&SERVER_URL=" + enc(url));
        TestDevice.runQueued();

        assertNotNull("the link's sign-in ran", AppContext.getLoginUser());
        assertEquals("1001", AppContext.getLoginUser().getUserId());
    }

    private static String enc(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
