/*
 * Forwards the host's password requirement to the client's response event manager. Unlike the
 * handler that receives the host's RSA key, it sets up no encryption and raises the password event
 * on every call.
 */
package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;

public class EncryptionHostReqPassP2ResponseHandler extends IncomingResponseHandler {
    public EncryptionHostReqPassP2ResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    @Override
    protected void processResponse(int netMessageCode, Object response) {
        this.getClient().getResponseEventManager().processHostRequiresPassword(this.getClient());
    }

}
