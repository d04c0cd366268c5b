package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;

/**
 * This ResponseHandler processes any message that server sends to client regarding denial of the request
 * for forcing pass-control to some viewer.
 *
 */
public class ViewerForcePassControlDeniedResponseHandler extends IncomingResponseHandler {

    public ViewerForcePassControlDeniedResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    protected void processResponse(int netMessageCode, Object response) {
        // The payload is the device ID of the viewer whose forced pass-control was denied. A null
        // payload throws.
        String deviceId = response.toString();
        getClient().getResponseEventManager().processForcePassControlDenied(getClient(), deviceId);
    }
}
