/*
 * Reacts to the server refusing this client's join by notifying the client's response event
 * manager; the message code and payload are not read.
 */
package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;

public class ClientCannotJoinResponseHandler extends IncomingResponseHandler {
    public ClientCannotJoinResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    @Override
    protected void processResponse(int netMessageCode, Object response) {
        getClient().getResponseEventManager().processClientCannotJoin(getClient());
    }

}
