/*
 * An immutable record of a closed meeting: its id, its closing time, whether the host ended it,
 * and the User stored as server. MeetingClosedEventHandler reads these values to log the closure.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.azelf.event.data.EventData;

import java.time.Instant;
import java.util.UUID;

public class MeetingClosedEventData extends EventData {

	private static final long serialVersionUID = -2410703073208077159L;
	
	private UUID meetingId;
	private Instant closedAt;
	private boolean endedByHost;
	private User server;
	
	/**
	 * The constructor is package-private, so only code in this package builds these events.
	 */
	MeetingClosedEventData(UUID meetingId, Instant closedAt, boolean endedByHost, User server) {
		this.meetingId = meetingId;
		this.closedAt = closedAt;
		this.endedByHost = endedByHost;
		this.server = server;
	}

	public UUID getMeetingId() {
		return meetingId;
	}

	public Instant getClosedAt() {
		return closedAt;
	}

	public boolean isEndedByHost() {
		return endedByHost;
	}

	public User getServer() {
		return server;
	}
}
