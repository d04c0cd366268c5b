package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;

public class P2PQueuedForDownloadResponseHandler extends IncomingResponseHandler {

    public P2PQueuedForDownloadResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    /**
     * The payload is not read. The message only signals that this client is waiting in the
     * download queue.
     */
    protected void processResponse(int netMessageCode, Object response) {
        getClient().getResponseEventManager().processQueuedForDownload(getClient());
    }
}
