package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;

/**
 * This ResponseHandler processes any message that server sends to client regarding the speaker passing the control.
 *
 */
public class SpeakerPassControlResponseHandler extends IncomingResponseHandler {

    public SpeakerPassControlResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    protected void processResponse(int netMessageCode, Object response) {
        // The payload is parsed from its string form, so either a number or a numeric string
        // works. A null or non-numeric payload throws.
        Integer pageNo = Integer.valueOf(response.toString());
        getClient().getResponseEventManager().processSpeakerPassControl(getClient(), pageNo);
    }
}
