/*
 * Handles a peer's notice that it has finished sending by lowering a count of peers currently
 * being served.
 */
package com.tortaro.anywherepad.network.host.request.handler;

import com.tortaro.anywherepad.network.host.IncomingClientConnection;
import com.tortaro.anywherepad.network.host.request.IncomingRequestHandler;

public class P2PSendingDoneRequestHandler extends
		IncomingRequestHandler {

	public P2PSendingDoneRequestHandler(int netMessageCode,
			Object request, IncomingClientConnection client) {
		super(netMessageCode, request, client);
	}

	@Override
	protected void processRequest(int netMessageCode, Object request) {
		IncomingClientConnection client = getClient();
		// If the connection is the host's own, the count kept by the file server's handler is
		// decremented. Otherwise the connection's own count is decremented.
		if (client.isHost())
			getClient().getMeetingHost().getFileServer().getFileServerHandler().decNumOfPeersCurrentlyServed();
		else
			getClient().decNumOfPeersCurrentlyServed();
	}
}
