/*
 * When the host ends the meeting, fires the end-meeting event first and then closes the client
 * connection with close(true). An IOException from close is logged at debug level rather than
 * passed on.
 */
package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;

import java.io.IOException;

public class HostEndMeetingResponseHandler extends IncomingResponseHandler {
    public HostEndMeetingResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    @Override
    protected void processResponse(int netMessageCode, Object response) {
        this.getClient().getResponseEventManager().processHostEndMeeting(this.getClient());

        try {
            this.getClient().close(true);
        } catch (IOException e) {
            getLogger().debug("Error in closing client.", e);
        }
    }

}
