package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;

/**
 * This ResponseHandler processes any message that server sends to client regarding show/hide previous annotations.
 *
 */
public class ShowPrevAnnotationsResponseHandler extends IncomingResponseHandler {

    public ShowPrevAnnotationsResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    protected void processResponse(int netMessageCode, Object response) {
        // The payload must be a Boolean, where true shows previous annotations. A null payload
        // throws when it is unboxed.
        boolean show = (Boolean) response;
        getClient().getResponseEventManager().processShowPreviousAnnotations(getClient(), show);
    }
}
