package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;

import java.util.ArrayList;

/**
 * This ResponseHandler processes any message that server sends to client regarding assignment of the new speaker.
 *
 */
public class SpeakerAssignedResponseHandler extends IncomingResponseHandler {

    public SpeakerAssignedResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    protected void processResponse(int netMessageCode, Object response) {
        // The payload is the speaker's device ID followed by an Integer page number. Both values
        // are stored on the connection before the event fires.
        ArrayList<?> responseArray = (ArrayList<?>) response;
        String deviceId = responseArray.get(0).toString();
        int pageNo = (Integer) responseArray.get(1);
        getClient()._setSpeakerDeviceId(deviceId);
        getClient()._setSpeakerPage(pageNo);
        getClient().getResponseEventManager().processSpeakerAssigned(getClient(), deviceId, pageNo);
    }
}
