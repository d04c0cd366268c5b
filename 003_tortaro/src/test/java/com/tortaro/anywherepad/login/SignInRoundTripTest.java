package com.tortaro.anywherepad.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.login.LoginUtils.LOGIN_STATUS;
import com.tortaro.anywherepad.utils.DMSUtils;

import org.apache.commons.lang.StringUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Against the DMS stand-in: the client's own login, change-password and reset requests and
 * the parsers of their replies.
 */
public class SignInRoundTripTest {

	@BeforeClass
	public static void standIn() throws Exception {
		StandInDms.start();
	}

	private static LOGIN_STATUS signIn(String loginId, String password) {
		return LoginUtils.verifyLogin(loginId, password, false, new ErrorBean()).getLoginStatus();
	}

	/** The server checks the password; a signed-in user gets the regional token for downloads. */
	@Test
	public void signInIsCheckedByTheServer() {
		assertNotEquals(LOGIN_STATUS.REMOTE_LOGIN_SUCCESS, signIn("alice@example.org", "wrong"));
		assertEquals(LOGIN_STATUS.REMOTE_LOGIN_SUCCESS, signIn("alice@example.org", "Welcome1"));
		assertEquals("1001", AnywherePadEngine.getLoginUser().getUserId());
		assertTrue(StringUtils.isNotEmpty(AnywherePadEngine.getLoginUser().getAuthKey()));
	}

	/** A changed password holds at the next sign-in, the old one no longer does. */
	@Test
	public void changedPasswordHoldsAtNextSignIn() throws Exception {
		assertEquals(LOGIN_STATUS.REMOTE_LOGIN_SUCCESS, signIn("alice@example.org", "Welcome1"));
		assertNotNull(DMSUtils.changeDMSPasswordUser("wrong", "Changed1"));
		// no ERROR in the reply: the change is made
		assertNull(DMSUtils.changeDMSPasswordUser("Welcome1", "Changed1"));
		try {
			assertNotEquals(LOGIN_STATUS.REMOTE_LOGIN_SUCCESS, signIn("alice@example.org", "Welcome1"));
			assertEquals(LOGIN_STATUS.REMOTE_LOGIN_SUCCESS, signIn("alice@example.org", "Changed1"));
		} finally {
			DMSUtils.changeDMSPasswordUser("Changed1", "Welcome1");
		}
	}

	/** A reset is refused for an unknown account; for a known one the old password stops working. */
	@Test
	public void resetPasswordOnlyForKnownAccounts() throws Exception {
		ErrorBean eb = new ErrorBean();
		assertFalse(DMSUtils.resetDMSUserPassword("nobody@example.org", eb));
		assertTrue(StringUtils.isNotEmpty(eb.getMessage()));
		assertTrue(DMSUtils.resetDMSUserPassword("bob@example.org", new ErrorBean()));
		assertNotEquals(LOGIN_STATUS.REMOTE_LOGIN_SUCCESS, signIn("bob@example.org", "Welcome1"));
	}
}
