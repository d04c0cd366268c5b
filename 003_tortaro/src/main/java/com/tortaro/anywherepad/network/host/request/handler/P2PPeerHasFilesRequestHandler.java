/*
 * Records that the sending peer has the file by setting its connection's has-file flag to true.
 * The payload is ignored, and the sleep handler clears the same flag.
 */
package com.tortaro.anywherepad.network.host.request.handler;

import com.tortaro.anywherepad.network.host.IncomingClientConnection;
import com.tortaro.anywherepad.network.host.request.IncomingRequestHandler;

public class P2PPeerHasFilesRequestHandler extends
		IncomingRequestHandler {

	public P2PPeerHasFilesRequestHandler(int netMessageCode,
			Object request, IncomingClientConnection client) {
		super(netMessageCode, request, client);
	}

	@Override
	protected void processRequest(int netMessageCode, Object request) {
		getClient().setHasFile(true);
	}

}
