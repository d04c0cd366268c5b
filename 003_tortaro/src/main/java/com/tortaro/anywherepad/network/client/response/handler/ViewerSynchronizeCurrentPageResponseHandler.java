package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;

/**
 * This ResponseHandler processes any message that server sends to client regarding the viewer to sync with the speaker.
 *
 */
public class ViewerSynchronizeCurrentPageResponseHandler extends IncomingResponseHandler {

    public ViewerSynchronizeCurrentPageResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    protected void processResponse(int netMessageCode, Object response) {
        // A null payload is ignored. Only the speaker's client acts on a viewer's sync request.
        if (response == null) {
            return;
        }
        String deviceId = response.toString();
        OutgoingClientConnection client = getClient();
        if (client._isSpeaker()) {
            getClient().getResponseEventManager().processViewerSyncCurrentPage(client, deviceId);
        }
    }
}
