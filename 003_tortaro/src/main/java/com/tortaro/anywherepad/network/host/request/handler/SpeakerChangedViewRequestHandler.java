/*
 * Relays the speaker's view change to the meeting without the sender, encrypted with the host AES
 * cipher.
 */
package com.tortaro.anywherepad.network.host.request.handler;

import com.tortaro.anywherepad.network.host.IncomingClientConnection;

public class SpeakerChangedViewRequestHandler extends BroadcastRequestExceptSenderHandler {

	public SpeakerChangedViewRequestHandler(int netMessageCode, Object request, IncomingClientConnection client) {
		super(netMessageCode, request, client);
		setCipher(getClient().getHostAESCrypto());
	}
}
