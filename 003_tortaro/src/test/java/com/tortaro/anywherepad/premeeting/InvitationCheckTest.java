package com.tortaro.anywherepad.premeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.dms.LatestMeeting;
import com.tortaro.anywherepad.dms.MeetNowDetails;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.utils.DMSUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The main menu's invitation check offers a live meeting to the users it invites, not to the
 * user who hosts it.
 */
public class InvitationCheckTest {

	@Test
	public void liveMeetingIsOfferedToTheInviteeNotToItsHost() throws Exception {
		StandInDms.start();
		assertEquals(LoginUtils.LOGIN_STATUS.REMOTE_LOGIN_SUCCESS,
				LoginUtils.verifyLogin("alice@example.org", "Welcome1", false, new ErrorBean()).getLoginStatus());
		MeetNowDetails made = DMSUtils.startMeetNow(AnywherePadEngine.getLoginUser().getLoginId(), "Invite check", null,
				new String[] { "bob@example.org" }, new ErrorBean());
		Map<String, LatestMeeting> offered = new HashMap<String, LatestMeeting>();
		assertFalse(DMSUtils.getUserLatestHostedMeeting(AnywherePadEngine.getDmsInternalUserId(), offered));
		// bob is user 1002 of the stand-in's data
		assertTrue(DMSUtils.getUserLatestHostedMeeting("1002", offered));
		assertEquals(made.getRemoteMeetingId(), offered.get("1002").getMeetingDetails().getId());
	}
}
