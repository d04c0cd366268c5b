package com.tortaro.anywherepad.dms;

import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;

import lombok.Data;

/**
 * The DMS reply for the latest meeting a user is invited to: the reply status and the meeting.
 */
@Data
public class LatestMeeting {
	private String status;
	private String code;
	private String message;
	private RemoteMeetingDetails meetingDetails;
}
