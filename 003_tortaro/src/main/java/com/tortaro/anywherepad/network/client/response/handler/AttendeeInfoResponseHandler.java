package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;

/**
 * Response handler for the attendee info end message. This signals the end of
 * retrieval of attendee into the client.
 * 
 */
public class AttendeeInfoResponseHandler extends IncomingResponseHandler {

    public AttendeeInfoResponseHandler(int netMessageCode,
    		Object response,
            OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    /**
     * Process a response with respect to the specified message.
     *
     * @param netMessageCode the message code of the message that we want to
     * respond to.
     * @param response the server response to be processed.
     */
    @Override
    protected void processResponse(int netMessageCode, Object response) {
        // The response is ignored; this only marks the end of attendee info retrieval and does not
        // read or check the payload.
        getClient().getResponseEventManager().processAttendeeInfoEnd(getClient());
    }
}
