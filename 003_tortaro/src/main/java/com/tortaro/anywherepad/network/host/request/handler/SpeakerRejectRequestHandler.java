/*
 * Tells a client that its request to become speaker was rejected during screen sharing. The client
 * is found by the device id in the payload.
 */
package com.tortaro.anywherepad.network.host.request.handler;

import com.tortaro.anywherepad.network.host.IncomingClientConnection;
import com.tortaro.anywherepad.network.host.MeetingHost;
import com.tortaro.anywherepad.network.host.request.IncomingRequestHandler;

public class SpeakerRejectRequestHandler extends IncomingRequestHandler {

	public SpeakerRejectRequestHandler(int netMessageCode, Object request, IncomingClientConnection client) {
		super(netMessageCode, request, client);
	}

	@Override
	protected void processRequest(int netMessageCode, Object request) {
		MeetingHost meetingHost = getClient().getMeetingHost();
		// The payload's string form is the device id of the client to notify.
		String deviceId = request.toString();
		IncomingClientConnection rejectedClient = meetingHost.getClient(deviceId);
		// An unknown device id gives null, and then nothing is sent.
		if (rejectedClient != null) {
			rejectedClient.sendViewerRequestToBeSpeakerWhileInScreenSharing();
		}
	}

}
