package com.tortaro.anywherepad.ui.participants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.account2.SessionUser;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.login.LoginStatus;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Round trip (jsp/auth/sms): Carol's account at the DMS stand-in signs in with a code sent by SMS. Her password
 * sign-in is answered as SMS-required; on the verification screen (its VerifyCodeTask, with the entered code as the
 * screen passes it) a wrong code is refused, and the code the stand-in's SMS gateway sent (written to its log)
 * signs her in.
 */
public class StandInSmsSignInTest {

    @Before
    public void startStandIn() throws Exception {
        StandInDms.start();
    }

    @After
    public void stopStandIn() {
        StandInDms.stop();
    }

    @Test
    public void theSentCodeCompletesTheSignInAndAWrongOneIsRefused() {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, StandardCharsets.UTF_8));
        SessionUser password;
        try {
            password = StandInDms.signIn("carol@example.org", StandInDms.ALICE_PASSWORD);
        } finally {
            System.setOut(out);
            out.print(log.toString(StandardCharsets.UTF_8));
        }
        Matcher sent = Pattern.compile("your sign-in code is (\\d{6})").matcher(log.toString(StandardCharsets.UTF_8));
        assertEquals(LoginStatus.SMS_REQUIRED, password.getStatus());
        assertTrue(sent.find());
        String code = sent.group(1);

        SessionUser wrong = new VerifyCodeTask(null, code.equals("000000") ? "000001" : "000000", "").call();
        SessionUser right = new VerifyCodeTask(null, code, "").call();

        assertEquals(LoginStatus.ERR_UNLI_INVALID_SMS, wrong.getStatus());
        assertEquals(LoginStatus.REMOTE_LOGIN_SUCCESS, right.getStatus());
        assertEquals("1003", AppContext.getLoginUser().getUserId());
    }
}
