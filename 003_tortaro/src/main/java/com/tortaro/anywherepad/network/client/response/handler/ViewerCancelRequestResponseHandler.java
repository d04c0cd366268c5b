package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;

/**
 * This ResponseHandler processes any message that server sends to client regarding canceling speakership request from some viewer.
 *
 */
public class ViewerCancelRequestResponseHandler extends IncomingResponseHandler {

    public ViewerCancelRequestResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    protected void processResponse(int netMessageCode, Object response) {
        // The payload is the device ID of the viewer who withdrew the request. A null payload
        // throws.
        String deviceId = response.toString();
        getClient().getResponseEventManager().processViewerCancelSpeakershipRequest(getClient(), deviceId);
    }
}
