package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;

/**
 * This ResponseHandler processes any message that server sends to client regarding the transfer of control by force.
 *
 */
public class ViewerForcePassControlResponseHandler extends IncomingResponseHandler {

    public ViewerForcePassControlResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    protected void processResponse(int netMessageCode, Object response) {
        // The payload is the device ID the control is being forced to. A null payload throws.
        String deviceId = response.toString();
        getClient().getResponseEventManager().processForcePassControl(getClient(), deviceId);
    }
}
