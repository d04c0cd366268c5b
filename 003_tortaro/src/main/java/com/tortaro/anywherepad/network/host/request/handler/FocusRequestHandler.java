/*
 * Relays a client's focus message to the meeting without the sender, encrypted with the
 * connection's host AES cipher.
 */
package com.tortaro.anywherepad.network.host.request.handler;

import com.tortaro.anywherepad.network.host.IncomingClientConnection;

/**
 * Handles focus messages sent by the clients.
 * 
 *
 */
public class FocusRequestHandler extends BroadcastRequestExceptSenderHandler {

	public FocusRequestHandler(int netMessageCode, Object request, IncomingClientConnection client) {
		super(netMessageCode, request, client);
		setCipher(client.getHostAESCrypto());
	}

}
