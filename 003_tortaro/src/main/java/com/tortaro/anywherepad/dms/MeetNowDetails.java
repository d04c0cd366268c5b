package com.tortaro.anywherepad.dms;

import lombok.Data;

/**
 * The DMS reply to a meet-now request: the reply status and the id of the remote meeting made.
 */
@Data
public class MeetNowDetails {
	private String status;
	private String code;
	private String message;
	private String remoteMeetingId;
}
