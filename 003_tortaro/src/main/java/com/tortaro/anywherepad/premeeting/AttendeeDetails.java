package com.tortaro.anywherepad.premeeting;

import lombok.Data;

/**
 * One attendee of a meeting as the DMS sends it.
 */
@Data
public class AttendeeDetails {
	private String itemNo = "";
	private String userId = "";
	private String name = "";
	private String role = "";
	private String group = "";
	private String loginId = "";
	private String email = "";
	private String meetingRoleId = "";
}
