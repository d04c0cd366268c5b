/*
 * Checks a client's password attempt against the meeting password. On a match it may record the
 * user as authenticated, confirms success, sends a crypto switcher built with the client's RSA
 * crypto and moves the connection to AES. On a mismatch it only sends a failure notice.
 */
package com.tortaro.anywherepad.network.host.request.handler;

import com.tortaro.anywherepad.network.host.IncomingClientConnection;
import com.tortaro.anywherepad.network.host.request.IncomingRequestHandler;

public class EncryptionPasswordAttemptRequestHandler extends
		IncomingRequestHandler {

	public EncryptionPasswordAttemptRequestHandler(int netMessageCode,
			Object request, IncomingClientConnection client) {
		super(netMessageCode, request, client);
	}

	@Override
	protected void processRequest(int netMessageCode, Object request) {
		String passReq = request.toString();
		IncomingClientConnection client = getClient();
		// The payload's string form is compared. If the host has no password (null), equals
		// returns false and the attempt fails.
		if (passReq.equals(client.getMeetingHost().getPassword())) {
			// Only protocol version 1 clients that are not guests are recorded, by their DMS user
			// and server ids.
			if (client.getNetProtocolVersion() == 1 && !client.isGuest()) {
				client.getMeetingHost().addAuthenticatedUser(client.getDMSUserID(), client.getDMSServerID());
			}
			client.sendEncryptionPasswordSuccess();
			// The success notice goes out before the switcher message. AES is enabled only after
			// both are sent.
			client.sendCryptoSwitcher(client.getClientRSACrypto());
			client.setAESEncryption();
		} else {
			client.sendEncryptionPasswordFail();
		}
	}

}
