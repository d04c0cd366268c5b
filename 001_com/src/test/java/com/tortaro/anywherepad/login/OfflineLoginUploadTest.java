package com.tortaro.anywherepad.login;

import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.utils.ProxyManager;

import com.sun.net.httpserver.HttpServer;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.time.Instant;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;

/**
 * Offline: once the DMS is reached again, OfflineLoginUploader posts the kept offline sign-ins to the audit
 * servlet as its LOG parameter, its WSAccess token beside them, not in their place.
 */
public class OfflineLoginUploadTest {

    private static final String SERVER = "L6-U";

    private HttpServer dms;

    @After
    public void cleanUp() throws Exception {
        if (dms != null) {
            dms.stop(0);
        }
        TestDevice.deleteRows("SERVER_ID = ?", SERVER, "OFFLINE_LOGINS", "SYS_PAR");
        AppContext.setCurrentSession(null);
    }

    @Test
    public void theUploadCarriesTheKeptSignInsAsLog() throws Exception {
        TestDevice.openDatabase();
        ProxyManager.applyProxySettings(ProxySettings.loadById(1));
        try (Connection conn = Database.getConnection(false)) {
            SysPar.FULL_BUILD_NO.saveValue(conn, SERVER, "5.7.1.100");
            OfflineLogin login = new OfflineLogin();
            login.setServerId(SERVER);
            login.setLoginId("ann@example.org");
            login.setLoginTime(Instant.ofEpochMilli(1000L));
            login.setLoginType(LoginType.MANUAL);
            login.setStatus(OfflineLoginStatus.SUCCESS);
            login.save(conn);
            conn.commit();
        }
        OrgProfile org = new OrgProfile();
        org.setServerId(SERVER);
        AppContext.setCurrentSession(org);
        AtomicReference<String> posted = new AtomicReference<>("");
        dms = TestDms.serve("/jsp/ge/servlet/uploadLoginAudit", body -> {
            posted.set(URLDecoder.decode(body, StandardCharsets.UTF_8));
            return "<eim><status>1</status></eim>";
        });
        AppContext.setDmsUrl(TestDms.url(dms));

        new OfflineLoginUploader().uploadOfflineLogins();

        assertTrue(posted.get(), posted.get().startsWith("LOG=<logs><log "));
        assertTrue(posted.get(), posted.get().contains("loginId=\"ann@example.org\""));
    }
}
