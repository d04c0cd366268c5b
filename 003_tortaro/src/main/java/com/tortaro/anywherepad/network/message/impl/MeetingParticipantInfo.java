package com.tortaro.anywherepad.network.message.impl;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A participant of a live meeting: a scheduled organiser or attendee (order, group, role), and once
 * joined, the device it joined from and when.
 */
@Data
@NoArgsConstructor
public class MeetingParticipantInfo {
	private int order;
	private String userId;
	private String userName;
	private String userGroup;
	private String userRole;
	private boolean isOrganiser;
	private String deviceId;
	private String joinTime;

	public MeetingParticipantInfo(int order, String userId, String userName, String userGroup, String userRole,
			boolean isOrganiser) {
		this.order = order;
		this.userId = userId;
		this.userName = userName;
		this.userGroup = userGroup;
		this.userRole = userRole;
		this.isOrganiser = isOrganiser;
	}

	public boolean getIsOrganiser() {
		return isOrganiser;
	}
}
