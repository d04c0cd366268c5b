package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;

/**
 * This ResponseHandler processes any responses regarding ping messages.
 *
 */
public class PingResponseHandler extends IncomingResponseHandler {

    public PingResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    /**
     * Any reply to a ping counts as a sign of life, so the payload is not read and the missed-ping
     * count starts again.
     */
    protected void processResponse(int netMessageCode, Object response) {
        getClient().resetPingCounter();
    }
}
