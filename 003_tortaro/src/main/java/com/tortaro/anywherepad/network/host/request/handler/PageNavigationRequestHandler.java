/*
 * Relays a page navigation message to the meeting without the sender, encrypted with the host AES
 * cipher.
 */
package com.tortaro.anywherepad.network.host.request.handler;

import com.tortaro.anywherepad.network.host.IncomingClientConnection;

public class PageNavigationRequestHandler extends BroadcastRequestExceptSenderHandler {


	public PageNavigationRequestHandler(int netMessageCode, Object request, IncomingClientConnection client) {
		super(netMessageCode, request, client);
		setCipher(getClient().getHostAESCrypto());
	}
	
	/**
	 * The override only delegates to the inherited broadcast.
	 */
	@Override
	protected void processRequest(int netMessageCode, Object request) {
                super.processRequest(netMessageCode, request);
        }

}
