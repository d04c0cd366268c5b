package com.tortaro.anywherepad.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.utils.DMSUtils;

import org.junit.After;
import org.junit.Test;

/**
 * A sign-in reads the DMS's system parameters and starts the keep-alive thread (DmsKeepAliveRunnable), whose
 * ping (DMSUtils.keepAliveConnect on keepAlive) holds while the DMS session lasts and fails once the session is
 * gone; the relogin (LoginUtils.doRelogin) then opens a new session with the stored password.
 */
public class SessionKeepAliveTest {

	@After
	public void stopKeepAlive() {
		DMSUtils.endKeepAliveThread();
	}

	@Test
	public void theKeepAliveHoldsTheSessionAndTheReloginRenewsIt() throws Exception {
		String keepAlive = StandInDms.start() + "/jsp/dm/servlet/keepAlive";
		// signed in as LoginUtils.loginUser does: the address, then its login thread's verifyLogin
		AnywherePadEngine.setEmailAddress("alice@example.org");
		assertEquals(LoginUtils.LOGIN_STATUS.REMOTE_LOGIN_SUCCESS,
				LoginUtils.verifyLogin("alice@example.org", "Welcome1", false, new ErrorBean()).getLoginStatus());

		assertEquals("the DMS's system parameters are read", "5", AnywherePadEngine.getSysParMap().get("KEEP_ALIVE_INTERVAL"));
		assertTrue("the keep-alive runs", AnywherePadEngine.getKeepAliveRunnable().isAlive());
		assertTrue(DMSUtils.keepAliveConnect(keepAlive, null));

		LoginUtils.logout();
		assertFalse("the session is gone", DMSUtils.keepAliveConnect(keepAlive, null));

		LoginUtils.doRelogin();
		assertTrue("signed in again", DMSUtils.keepAliveConnect(keepAlive, null));
	}
}
