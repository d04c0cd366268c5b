/*
 * Installs RSA encryption from the host's key and then sends the user's extra identity details.
 * The payload's string form is the host's RSA key. The client sends the switch notice and turns on
 * RSA before the details go out. The password event is raised here only for protocol version 0.
 */
package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;
import com.tortaro.anywherepad.network.security.RSA;

public class EncryptionHostReqPassResponseHandler extends IncomingResponseHandler {
    public EncryptionHostReqPassResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    @Override
    protected void processResponse(int netMessageCode, Object response) {
        final String hostRsaKey = response.toString();
        OutgoingClientConnection client = getClient();
        try {
            try {
                // If building the RSA cryptor fails, the connection is closed and the error is
                // rethrown to the outer catch, so nothing further is sent.
                client.setHostRSACrypto(new RSA(hostRsaKey));
            } catch (Exception e) {
                getLogger().info("Cannot generate rsa key", e);
                client.close(false);
                throw e;
            }
            // The switch notice is sent with the cryptor current before setRSAEncryption, and the
            // extra info is sent with the cryptor current after it.
            client.sendCryptoSwitcher(client.getCurrentEncryptCrypto());
            client.setRSAEncryption();

            client.sendUserExtraInfo(client.getDmsUserId(), client.getDmsServerId(), client.getDmsPublicKey(),
                    client.getDmsUserPost(), client.getDmsUserRole(), client.getDmsAttendeeGroup(), client.getCurrentEncryptCrypto());

            int netProtocolVer = client.getMeetingInfo().getNetProtocolVersion();

            // Version 0 marks an older peer; for any other version this handler raises no password
            // event.
            if (netProtocolVer == 0) {
                // old client
                client.getResponseEventManager().processHostRequiresPassword(client);
            }

        } catch (Exception e) {
            getLogger().info("Error resolving password", e);
        }
    }
}
