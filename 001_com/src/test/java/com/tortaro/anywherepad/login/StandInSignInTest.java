package com.tortaro.anywherepad.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.session2.SessionOptionsBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Round trip: a sign-in as the login screen starts it (LoginTask) against the DMS stand-in's accounts. The right
 * password signs the account in with the stand-in's user and organisation; a wrong one is refused with the stand-in's
 * invalid-login code and signs no one in.
 */
public class StandInSignInTest {

    @Before
    public void startStandIn() throws Exception {
        StandInDms.start();
        AppContext.setLoginUser(null, true, "test start");
    }

    @After
    public void stopStandIn() {
        StandInDms.stop();
    }

    private static LoginTask signIn(String password) {
        LoginTask task = new LoginTask(StandInDms.ALICE, password, new SessionOptionsBuilder().build(), new LoginManager(), null, null);
        task.run();
        return task;
    }

    @Test
    public void theRightPasswordSignsTheAccountIn() {
        LoginTask task = signIn(StandInDms.ALICE_PASSWORD);

        assertEquals(LoginStatus.REMOTE_LOGIN_SUCCESS, task.getLoginStatus());
        assertEquals("1001", AppContext.getLoginUser().getUserId());
        assertEquals("S-STANDIN-01", AppContext.getLoginUser().getServerId());
    }

    @Test
    public void aWrongPasswordIsRefused() {
        LoginTask task = signIn("Welcome2");

        assertEquals(LoginStatus.REMOTE_LOGIN_FAILED, task.getLoginStatus());
        assertEquals(LoginErrorCode.INVALID_LOGIN_COMBINATION, task.getResult().getParsedEndpoint());
        assertNull(AppContext.getLoginUser());
    }
}
