package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;

/**
 * This ResponseHandler processes any message that server sends to client regarding the case of no-speaker.
 *
 */
public class ViewerNoSpeakerAssignedResponseHandler extends IncomingResponseHandler {

    public ViewerNoSpeakerAssignedResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    protected void processResponse(int netMessageCode, Object response) {
        // The stored speaker is cleared first, so listeners see no speaker when they are notified.
        getClient()._setSpeakerDeviceId(null);
        getClient().getResponseEventManager().processNoSpeakerAssigned(getClient());
    }
}
