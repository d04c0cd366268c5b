package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;

/**
 * This ResponseHandler processes any message that server sends to client regarding rejection of request to speaker.
 *
 */
public class SpeakerRejectRequestResponseHandler extends IncomingResponseHandler {

    public SpeakerRejectRequestResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    protected void processResponse(int netMessageCode, Object response) {
        getClient().getResponseEventManager().processSpeakerRejectRequest(getClient());
    }
}
