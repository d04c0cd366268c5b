package com.tortaro.anywherepad.ui.participants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.account2.SessionUser;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.login.LoginStatus;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The code typed on the SMS verification screen (VerificationCodeController's VerifyCodeTask) goes to
 * the DMS with its country code, and the DMS's refusal decides what the screen does: an expired code
 * (10038) only clears the warning, a wrong one (10037) shows the server's message.
 */
public class SmsCodeCheckTest {

    private static HttpServer server;
    private static final List<String> RECEIVED = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void start() throws Exception {
        TestDevice.openDatabase();
        ProxyManager.applyProxySettings(ProxySettings.loadById(1));
        server = TestDms.serve("/jsp/auth/sms/servlet/verify", body -> {
            RECEIVED.add(body);
            return body.contains("CODE=111111")
                    ? "<eim><status>0</status><message code=\"10038\">Code expired</message></eim>"
                    : "<eim><status>0</status><message code=\"10037\">Incorrect code</message></eim>";
        });
        AppContext.setDmsUrl(TestDms.url(server));
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    @Test
    public void refusedCodesGiveTheStatusTheScreenActsOn() {
        SessionUser expired = new VerifyCodeTask(null, "65", "111111").call();
        assertEquals(LoginStatus.ERR_EXPIRED_SMS, expired.getStatus());
        assertTrue(RECEIVED.get(0), RECEIVED.get(0).contains("COUNTRY_CODE=65"));

        SessionUser wrong = new VerifyCodeTask(null, "65", "222222").call();
        assertEquals(LoginStatus.ERR_UNLI_INVALID_SMS, wrong.getStatus());
        assertEquals("Incorrect code", wrong.getTokenType());
    }
}
