package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;

/**
 * This ResponseHandler processes any message that server sends to client regarding show/hide authors of all the
 * annotations in the meeting.
 *
 */
public class ShowAuthorsResponseHandler extends IncomingResponseHandler {

    public ShowAuthorsResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    protected void processResponse(int netMessageCode, Object response) {
        // The payload must be a Boolean, where true shows author names. A null payload throws when
        // it is unboxed.
        boolean show = (Boolean) response;
        getClient().getResponseEventManager().processShowAuthorNames(getClient(), show);
    }
}
