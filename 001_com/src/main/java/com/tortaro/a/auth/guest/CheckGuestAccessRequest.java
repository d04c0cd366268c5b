/*
 * Builds the parameter set for a guest meeting-access check: a fixed ACTION value plus the login
 * id and meeting id given to the constructor.
 */
package com.tortaro.a.auth.guest;

import com.tortaro.anywherepad.network.RequestParams;

/**
 * Request check meeting access validity for a guest
 */
public class CheckGuestAccessRequest extends RequestParams {

	private static final String ACTION_VALUE = "CHECK_GUEST_ACCESS_MEETING";
	private static final String ACTION_KEY = "ACTION";
	private static final String LOGIN_ID_KEY = "LOGIN_ID";
	private static final String MEETING_ID_KEY = "MEETING_ID";

	public CheckGuestAccessRequest(String loginId, String meetingId) {
		setValue(ACTION_KEY, ACTION_VALUE);
		setValue(LOGIN_ID_KEY, loginId);
		setValue(MEETING_ID_KEY, meetingId);
	}

}
