/*
 * Worker thread that fetches one meeting by id through DmsConnector and keeps the meeting and the
 * error code for a caller to read after it finishes.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.SwtUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeetingFetchThread extends Thread {

	public static final Logger LOG = LoggerFactory.getLogger(MeetingFetchThread.class);

	private RemoteMeetingDetails meeting;
	private String meetingId;
	private ErrorResponse response;

	public MeetingFetchThread(String meetingId) {
		this.meetingId = meetingId;
	}

	public void run() {
		try {
			// Created before the fetch, so getResponseCode has an object to read even when
			// fetchMeeting throws.
			this.response = new ErrorResponse();
			setMeeting(DmsConnector.fetchMeeting(meetingId, this.response));
		}
		catch (Exception se) {
			LOG.error(se.getMessage(), se);
		}
		finally {
			// Waking the display lets a UI thread blocked in Display.sleep return and look at the
			// result, whether or not the fetch succeeded.
			SwtUtils.getDisplay().wake();
		}
	}
	public void setMeeting(RemoteMeetingDetails meeting) {
		this.meeting = meeting;
	}
	public RemoteMeetingDetails getMeeting() {
		return meeting;
	}
	public String getResponseCode() {
		return response.getCode();
	}
	
}
