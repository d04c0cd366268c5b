package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;

/**
 * This ResponseHandler answers the server's peer serve limit query in Wi-Fi meetings.
 *
 */
public class P2PQueryPeerServeLimitResponseHandler extends IncomingResponseHandler {
    public P2PQueryPeerServeLimitResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    @Override
    protected void processResponse(int netMessageCode, Object response) {
        // Outside Wi-Fi meetings the query is ignored. When it applies, the serve limit is sent
        // before the client public key.
        if (getClient().isWifiMeeting()) {
            getClient().sendPeerServeLimit(getClient().getPeerServeLimit());
            getClient().sendEncryptionClientPublicKey();
        }
    }
}
