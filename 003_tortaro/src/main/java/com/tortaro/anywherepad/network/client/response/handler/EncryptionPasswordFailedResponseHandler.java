/*
 * Tells the client's response event manager that the meeting password was rejected; the payload is
 * not read.
 */
package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;

public class EncryptionPasswordFailedResponseHandler extends IncomingResponseHandler {
    public EncryptionPasswordFailedResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    @Override
    protected void processResponse(int netMessageCode, Object response) {
        this.getClient().getResponseEventManager().processPasswordFailed(this.getClient());
    }

}
