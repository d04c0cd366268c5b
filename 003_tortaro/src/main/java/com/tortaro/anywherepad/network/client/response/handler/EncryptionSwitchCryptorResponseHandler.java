/*
 * When the peer announces that it has switched its cryptor, the client switches the cryptor it
 * uses to decrypt incoming data; the payload is not read.
 */
package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;

public class EncryptionSwitchCryptorResponseHandler extends IncomingResponseHandler {
    public EncryptionSwitchCryptorResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    @Override
    protected void processResponse(int netMessageCode, Object response) {
        this.getClient().switchDecryption();
    }

}
