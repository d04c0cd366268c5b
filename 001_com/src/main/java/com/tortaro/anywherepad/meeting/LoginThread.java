/*
 * Sends a quick-meeting request on a background thread using the stored user name, password and
 * token, and keeps the response in result. Afterwards it wakes the SWT display in every case, so a
 * UI loop sleeping on the display can continue and read it.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.network.QuickMeetingRequest;
import com.tortaro.anywherepad.response.MeetNowResponse;
import com.tortaro.anywherepad.utils.SwtUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginThread extends Thread {

	public static final Logger LOGGER = LoggerFactory.getLogger(LoginThread.class);

	private String username;

	private String password;

	/**
	 * Sent as "" unless setToken runs before start.
	 */
	private String token = "";

	MeetNowResponse result;

	public LoginThread(String userName, String password) {
		this.username = userName;
		this.password = password;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public void run() {
		try {
			QuickMeetingRequest qmr = new QuickMeetingRequest();
			result = qmr.send(username, password, token, null, null);
		} catch (Exception e) {
			// On failure the exception is only logged and result stays null.
			LOGGER.error(e.getMessage(), e);
		} finally {
			SwtUtils.getDisplay().wake();
		}

	}

	/** The meet-now response, null when the login or the meeting creation failed (see getResult). */
	public MeetNowResponse getResponse() {
		return getResult();
	}

	public MeetNowResponse getResult() {
		return result;
	}
}
