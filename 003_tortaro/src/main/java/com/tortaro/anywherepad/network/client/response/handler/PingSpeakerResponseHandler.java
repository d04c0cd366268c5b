package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;

/**
 * This ResponseHandler processes any responses to the ping-speaker command that server sends to client.
 *
 */
public class PingSpeakerResponseHandler extends IncomingResponseHandler {

    public PingSpeakerResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    /**
     * The server's request is answered by pinging the speaker. The payload is not read.
     */
    protected void processResponse(int netMessageCode, Object response) {
        getClient().sendSpeakerPing();
    }
}
