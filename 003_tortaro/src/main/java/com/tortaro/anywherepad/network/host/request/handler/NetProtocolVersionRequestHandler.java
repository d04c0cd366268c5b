/*
 * Stores the protocol version a client declares on its connection. The encryption handlers later
 * branch on this value (0 or 1).
 */
package com.tortaro.anywherepad.network.host.request.handler;

import com.tortaro.anywherepad.network.host.IncomingClientConnection;
import com.tortaro.anywherepad.network.host.request.IncomingRequestHandler;

/**
 * Sets the <code>netProtocolVersion</code> to the incoming client connection.
 * 
 *
 */
public class NetProtocolVersionRequestHandler extends
		IncomingRequestHandler {

	public NetProtocolVersionRequestHandler(int netMessageCode,
			Object request, IncomingClientConnection client) {
		super(netMessageCode, request, client);
	}

	@Override
	protected void processRequest(int netMessageCode, Object request) {
		// The payload must be an Integer, or the cast throws ClassCastException.
		getClient().setNetProtocolVersion((Integer) request);
	}

}
