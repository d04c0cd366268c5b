/*
 * Request parameters for hosting a remote meeting: the meeting id, a minimum version and the
 * running app version, each stored as a value under a fixed key.
 */
package com.tortaro.remotemeeting;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.network.RequestParams;

public class HostRemoteMeetingParams extends RequestParams {

	private static final String MEETING_ID = "MEETING_ID";
	private static final String MIN_VERSION = "MIN_VERSION";
	private static final String APP_VERSION = "APP_VERSION";

	HostRemoteMeetingParams(String meetingId, String minVersion, String appVersion) {
		setValue(MEETING_ID, meetingId);
		setValue(MIN_VERSION, minVersion);
		setValue(APP_VERSION, appVersion);
	}

	/**
	 * Callers supply only the meeting id and minimum version; the app version comes from
	 * AppContext as a string.
	 */
	public static HostRemoteMeetingParams create(String meetingId, String minVersion) {
		String appVersion = AppContext.getAppVersion().toString();
		return new HostRemoteMeetingParams(meetingId, minVersion, appVersion);
	}

}
