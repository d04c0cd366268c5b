package com.tortaro.anywherepad.network.service;

import lombok.Data;

/**
 * A meeting host found on the LAN by Bonjour: its service name, where it answers once resolved
 * (host, IP address, port) and the meeting it announced.
 */
@Data
public class OwlPadService {
	private final String serviceName;
	private int flags;
	private int ifIndex;
	private String hostName;
	private String ipAddress;
	private int port;
	private OwlPadServiceMeetingInfo meetingInfo;

	/** True once the resolve chain has set the host's IP address. */
	public boolean hasResolvedIp() {
		return ipAddress != null;
	}
}
