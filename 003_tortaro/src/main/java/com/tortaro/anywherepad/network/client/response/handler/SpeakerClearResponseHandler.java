package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;

/**
 * This ResponseHandler processes any message that server sends to client regarding speaker-clear.
 *
 */
public class SpeakerClearResponseHandler extends IncomingResponseHandler {

    public SpeakerClearResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    protected void processResponse(int netMessageCode, Object response) {
        // The stored speaker is cleared before listeners are notified, matching the no-speaker
        // handlers.
        getClient()._setSpeakerDeviceId(null);
        getClient().getResponseEventManager().processSpeakerClear(getClient());
    }
}
