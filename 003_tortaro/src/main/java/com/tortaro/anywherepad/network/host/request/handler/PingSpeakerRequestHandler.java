/*
 * When the current speaker pings, the meeting host's speaker ping counter is reset. Pings from
 * other clients change nothing.
 */
package com.tortaro.anywherepad.network.host.request.handler;

import com.tortaro.anywherepad.network.host.IncomingClientConnection;
import com.tortaro.anywherepad.network.host.MeetingHost;
import com.tortaro.anywherepad.network.host.request.IncomingRequestHandler;

public class PingSpeakerRequestHandler extends IncomingRequestHandler {

	public PingSpeakerRequestHandler(int netMessageCode, Object request, IncomingClientConnection client) {
		super(netMessageCode, request, client);
	}

	@Override
	protected void processRequest(int netMessageCode, Object request) {
		IncomingClientConnection client = getClient();
		MeetingHost meetingHost = client.getMeetingHost();
		// This has no null check on user info, unlike the plain ping handler. A ping that arrives
		// before user info throws NullPointerException here.
		String deviceId = client.getUserInfo().getClientDeviceId();
		// Only a device id equal to the host's speaker device id resets the counter.
		if (deviceId.equals(meetingHost.getSpeakerDeviceId())) {
			meetingHost.resetPingSpeakerCounter();
		}
	}

}
