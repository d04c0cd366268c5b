/*
 * Queues the requesting client for download and sends it a queued notice that carries the
 * payload's string form.
 */
package com.tortaro.anywherepad.network.host.request.handler;

import com.tortaro.anywherepad.network.host.IncomingClientConnection;
import com.tortaro.anywherepad.network.host.request.IncomingRequestHandler;

public class P2PRequestDLSlotRequestHandler extends
		IncomingRequestHandler {

	public P2PRequestDLSlotRequestHandler(int netMessageCode,
			Object request, IncomingClientConnection client) {
		super(netMessageCode, request, client);
	}

	@Override
	protected void processRequest(int netMessageCode, Object request) {
		IncomingClientConnection client = getClient();
		client.setQueuedForDownload(true);
		// The flag is already set when this runs. A null request throws NullPointerException here,
		// after the client is marked as queued.
		client.sendQueuedForDownload(request.toString());
	}

}
