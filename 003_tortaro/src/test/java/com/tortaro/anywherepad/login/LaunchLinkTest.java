package com.tortaro.anywherepad.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.ProgramStart;
import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.db.record.OrgProfileRecord;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.utils.DBUtils;
import com.tortaro.anywherepad.utils.ProxyUtils;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Test;

/**
 * The program's first argument, a link, is read as a meet-now link (MeetNowUtils.saveData) or else as a
 * view-meeting link (ViewMeetingUtils.saveData), as AnywherePadMain does; the link's server becomes the DMS and its
 * account is kept for the auto-login that the login screen then runs (LoginUtils.handleAuto -> loginUser ->
 * LoginThread with the password as the DMS issued it).
 */
public class LaunchLinkTest {

	/** As AnywherePadMain.initApp does before it reads the link. */
	private static String start() throws Exception {
		String server = StandInDms.start();
		ProxyUtils.loadProxy();
		ProxyUtils.refreshProxySettings();
		return server;
	}

	@After
	public void autoLoginOff() throws Exception {
		// as the program does once a link's sign-in is over
		AutoLoginUtils.setAutoLoginEnabled(false);
		AutoLoginUtils.setViewMeetingNow(false);
		ProgramStart.forgetOrganisation(AnywherePadEngine.getDmsURL());
	}

	/** A meet-now link names the server, the meeting to join and a known account. */
	@Test
	public void meetNowLinkSetsItsServerMeetingAndAccount() throws Exception {
		String server = start();
		MeetNowUtils.saveData("anywherepad://meet?ACTION=QUICK_MEETING&SERVER_URL=" + URLEncoder.encode(server + "/", "UTF-8")
				+ "&USERNAME=bob%40example.org&PASSWORD=x&MEETING_ID=M-B2&IS_TEMPORARY=N");

		assertTrue(MeetNowUtils.isEnabled());
		assertEquals("M-B2", MeetNowUtils.getMeetingId());
		assertEquals(server, AnywherePadEngine.getDmsURL());
		assertEquals(server, DBUtils.retrieveState().getString("DMS_URL"));
		boolean saved = false;
		for (OrgProfileRecord org : DBUtils.retrieveOrgProfiles()) {
			saved |= server.equals(org.getUrl());
		}
		assertTrue("the link's organisation is kept", saved);
		assertTrue(AutoLoginUtils.isAutoLoginEnabled());
		assertEquals("bob@example.org", AutoLoginUtils.getEmail());
		assertFalse("a known account is no temporary user", AutoLoginUtils.isTemp());
	}

	/** A view-meeting link's account is signed in automatically with the password the DMS issued it. */
	@Test
	public void viewMeetingLinkSignsItsAccountInAutomatically() throws Exception {
		String server = start();
		assertEquals(LoginUtils.LOGIN_STATUS.REMOTE_LOGIN_SUCCESS,
				LoginUtils.verifyLogin("alice@example.org", "Welcome1", false, new ErrorBean()).getLoginStatus());
		String issued = DBUtils.retrieveState().getString("DMS_PW");
		String link = "anywherepad://open?ACTION=OPEN_MEETING&SERVER_URL=" + URLEncoder.encode(server, "UTF-8")
				+ "&USERNAME=alice%40example.org&PASSWORD=" + URLEncoder.encode(issued, "UTF-8") + "&MEETING_ID=M-B3";
		MeetNowUtils.saveData(link);
		assertFalse("no meet-now link", MeetNowUtils.isEnabled());
		ViewMeetingUtils.saveData(link);
		assertTrue(AutoLoginUtils.isAutoLoginEnabled());

		LoginThread signIn = new LoginThread(AutoLoginUtils.getEmail(), AutoLoginUtils.getPassword(), new ErrorBean(), true, true);
		signIn.run();

		assertEquals(LoginUtils.LOGIN_STATUS.REMOTE_LOGIN_SUCCESS, signIn.getLoginStatus());
		assertEquals("1001", AnywherePadEngine.getLoginUser().getUserId());
		assertEquals("M-B3", ViewMeetingUtils.getMeetingId());
	}
}
