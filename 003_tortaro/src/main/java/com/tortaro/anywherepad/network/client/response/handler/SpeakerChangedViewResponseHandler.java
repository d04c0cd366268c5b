package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;

/**
 * This ResponseHandler processes any message that server sends about the changed view of the speaker.
 *
 */
public class SpeakerChangedViewResponseHandler extends IncomingResponseHandler {

    public SpeakerChangedViewResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    /**
     * The payload is ignored. Listeners are only told that the speaker's view changed.
     */
    protected void processResponse(int netMessageCode, Object response) {
        getClient().getResponseEventManager().processSpeakerChangedView(getClient());
    }
}
