/*
 * Handles a client leaving the meeting: its connection is closed, and then leave messages are
 * broadcast.
 */
package com.tortaro.anywherepad.network.host.request.handler;

import com.tortaro.anywherepad.network.host.IncomingClientConnection;
import com.tortaro.anywherepad.network.host.request.IncomingRequestHandler;

import java.io.IOException;

public class MeetingLeaveRequestHandler extends IncomingRequestHandler {

	public MeetingLeaveRequestHandler(int netMessageCode, Object request,
			IncomingClientConnection client) {
		super(netMessageCode, request, client);
	}

	@Override
	protected void processRequest(int netMessageCode, Object request) {
		IncomingClientConnection client = getClient();
		try {
			// Close runs first. If it throws IOException, the leave broadcast is skipped and only
			// the error is logged.
			client.close(true);
			client.broadcastLeaveMeetingMessages();
		} catch (IOException e) {
			getLogger().error(e);
		}
	}

}
