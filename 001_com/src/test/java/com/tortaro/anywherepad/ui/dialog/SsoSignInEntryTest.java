package com.tortaro.anywherepad.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.dao.tables.SsoTable;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.tortaro.anywherepad.utils.ServerSetup;
import com.sun.net.httpserver.HttpServer;

import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SAML sign-in an organisation offers (its SSOS reply, stored when the organisation is added)
 * is what the SSO login screen finds for it through SsoConfigManager; an organisation without one
 * has no SSO sign-in.
 */
public class SsoSignInEntryTest {

    @BeforeClass
    public static void openLocalDatabase() {
        TestDevice.openDatabase();
        ProxyManager.applyProxySettings(ProxySettings.loadById(1));
    }

    @Test
    public void samlSignInOfTheAddedOrganisationIsFoundForItsServer() throws Exception {
        HttpServer server = TestDms.serve("/", body -> {
            return "<eim><status>1</status><params><ORG NAME=\"Board\" SHORT_NAME=\"BD\" SERVER_ID=\"L3-S\"/>"
                    + "<SSOS><SSO ENABLE=\"Y\" SSO_ID=\"7\" NAME=\"Corp\" URL=\"https://idp.example/saml\" TYPE=\"SAML\""
                    + " BTN_NM=\"Sign in with Corp\"/></SSOS></params></eim>";
        });
        String url = TestDms.url(server);
        OrgProfile org = new OrgProfile();
        org.setUrl(url);
        try {
            try (Connection conn = Database.getConnection(false)) {
                ServerSetup.loadOrgFromServer(conn, url, 1);
                conn.commit();
                org.retrieveByPk(conn);
            }
            SsoConfigManager sso = new SsoConfigManager();
            sso.setServer(org);
            assertTrue(sso.hasSso());
            assertEquals("https://idp.example/saml", sso.getSsoConfig().getUrl());

            OrgProfile other = new OrgProfile();
            other.setServerId("L3-NONE");
            sso.setServer(other);
            assertFalse(sso.hasSso());
        } finally {
            server.stop(0);
            // the added organisation's session (ServerSetup.saveOrgSettings) goes, so that later tests do not sign in to it
            TestDevice.signOut();
            try (Connection conn = Database.getConnection(false)) {
                OrgProfile added = new OrgProfile();
                added.setUrl(url);
                added.deleteByPk(conn);
                SsoTable rows = new SsoTable();
                rows.clearPKFields();
                rows.setPKValue("SERVER_ID", "L3-S");
                rows.deleteByFields(conn, "SERVER_ID");
                conn.commit();
            }
        }
    }
}
