/*
 * Receives the client's RSA public key and starts the encryption handshake. The key string becomes
 * the connection's client RSA crypto, and then a crypto switcher is sent with the connection's
 * current encrypt crypto. A protocol version 0 client in a meeting with no password gets the AES
 * key at once and moves to AES. Any other client is asked for the password and stays on RSA.
 */
package com.tortaro.anywherepad.network.host.request.handler;

import com.tortaro.anywherepad.network.host.IncomingClientConnection;
import com.tortaro.anywherepad.network.host.MeetingHost;
import com.tortaro.anywherepad.network.host.request.IncomingRequestHandler;
import com.tortaro.anywherepad.network.security.RSA;

public class EncryptionClientPublicKeyRequestHandler extends
		IncomingRequestHandler {

	public EncryptionClientPublicKeyRequestHandler(int netMessageCode,
			Object request, IncomingClientConnection client) {
		super(netMessageCode, request, client);
	}

	@Override
	protected void processRequest(int netMessageCode, Object request) {
		try {
			IncomingClientConnection client = getClient();
			MeetingHost meetingHost = client.getMeetingHost();
			client.setClientRSACrypto(new RSA(request.toString()));
			
			String password = meetingHost.getPassword();
			client.sendCryptoSwitcher(client.getCurrentEncryptCrypto());
			// Both conditions must hold for AES. A set password, or any protocol version other
			// than 0, leads to the password path.
			if (client.getNetProtocolVersion() == 0 && password == null) {
				client.sendEncryptionAESKey();
				client.setAESEncryption();
			} else {
				client.sendEncryptionHostReqPass();
				client.setRSAEncryption();
			}
			
		} catch (Exception e) {
			// Any failure, including a null payload or a key that RSA cannot parse, is only logged
			// at debug level and is not rethrown.
			getLogger().debug("Cannot parse rsa key", e);
		}
	}

}
