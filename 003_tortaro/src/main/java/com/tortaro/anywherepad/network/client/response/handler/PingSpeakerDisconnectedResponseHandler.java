package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;

/**
 * This ResponseHandler processes any responses about disconnected speaker pinged by client.
 *
 */
public class PingSpeakerDisconnectedResponseHandler extends IncomingResponseHandler {

    public PingSpeakerDisconnectedResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    protected void processResponse(int netMessageCode, Object response) {
        // The speaker ID is cleared before listeners are notified, so they see a meeting with no
        // speaker.
        getClient()._setSpeakerDeviceId(null);
        getClient().getResponseEventManager().processSpeakerDisconnected(getClient());
    }
}
