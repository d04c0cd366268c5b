/*
 * Answers a client's ping with a ping, and records when the reply was sent.
 */
package com.tortaro.anywherepad.network.host.request.handler;

import com.tortaro.anywherepad.network.host.IncomingClientConnection;
import com.tortaro.anywherepad.network.host.request.IncomingRequestHandler;

public class PingRequestHandler extends IncomingRequestHandler {

	public PingRequestHandler(int netMessageCode, Object request, IncomingClientConnection client) {
		super(netMessageCode, request, client);
	}

	@Override
	protected void processRequest(int netMessageCode, Object request) {
		IncomingClientConnection client = getClient();
		// Pings that arrive before the client's user info are ignored: there is no reply and the
		// reply time is not updated.
		if (client.getUserInfo() != null) {
			client.sendPing();
			client.setLastPingReplyTime(System.currentTimeMillis());
		}
	}

}
