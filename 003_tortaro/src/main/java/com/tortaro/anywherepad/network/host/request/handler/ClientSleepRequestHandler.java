package com.tortaro.anywherepad.network.host.request.handler;

import com.tortaro.anywherepad.network.host.IncomingClientConnection;
import com.tortaro.anywherepad.network.host.request.IncomingRequestHandler;

/*
 * Handles client's sleep message; the client is marked as not having the file.
 * 
 */

public class ClientSleepRequestHandler extends IncomingRequestHandler {

	public ClientSleepRequestHandler(int netMessageCode, Object request, IncomingClientConnection client) {
		super(netMessageCode, request, client);
	}

	@Override
	protected void processRequest(int netMessageCode, Object request) {
		getClient().setHasFile(false);
	}


}
