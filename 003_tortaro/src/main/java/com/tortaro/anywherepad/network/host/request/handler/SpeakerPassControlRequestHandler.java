/*
 * Passes speaker control to another client. It finds the target connection by device id and sends
 * it a pass-control message with the current page.
 */
package com.tortaro.anywherepad.network.host.request.handler;

import com.tortaro.anywherepad.network.host.IncomingClientConnection;
import com.tortaro.anywherepad.network.host.MeetingHost;
import com.tortaro.anywherepad.network.host.request.IncomingRequestHandler;

import java.util.ArrayList;

public class SpeakerPassControlRequestHandler extends IncomingRequestHandler {

	public SpeakerPassControlRequestHandler(int netMessageCode, Object request, IncomingClientConnection client) {
		super(netMessageCode, request, client);
	}

	@Override
	protected void processRequest(int netMessageCode, Object request) {
		// The payload is a list: index 0 is the target device id and index 2 is the current page.
		// Index 1 is not read, but the list must have at least three items.
		ArrayList<?> requestArray = (ArrayList<?>) request;
		String deviceId = (String) requestArray.get(0);
		int currentPage = (Integer) requestArray.get(2);
		MeetingHost meetingHost = getClient().getMeetingHost();
		IncomingClientConnection passedToClient = meetingHost.getClient(deviceId);
		// If no client matches the device id, nothing is sent and the pass is dropped.
		if (passedToClient != null) {
			passedToClient.sendSpeakerPassControl(currentPage);
		}
	}

}
