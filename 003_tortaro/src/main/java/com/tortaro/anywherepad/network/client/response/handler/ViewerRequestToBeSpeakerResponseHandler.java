package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;

/**
 * This ResponseHandler processes any message that server sends to client regarding requesting speakership from some viewer.
 *
 */
public class ViewerRequestToBeSpeakerResponseHandler extends IncomingResponseHandler {

    public ViewerRequestToBeSpeakerResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    protected void processResponse(int netMessageCode, Object response) {
        // The payload is the device ID of the viewer asking for speakership.
        String deviceId = response.toString();
        getClient().getResponseEventManager().processViewerSpeakershipRequest(getClient(), deviceId);
    }
}
