package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;

/**
 * Response handler for the delta version message. This is called when the server
 * sends an integer representing the annotation version.
 * 
 */
public class AnnotationDeltaVersionResponseHandler extends IncomingResponseHandler {

    public AnnotationDeltaVersionResponseHandler(int netMessageCode,
    		Object response, OutgoingClientConnection client){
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
        // The response must be a bare Integer version; null throws NullPointerException on
        // unboxing. No page jump is sent, since this handler skips the annotation base class.
        int version = (Integer) response;
        getClient().getResponseEventManager().processDeltaVersion(getClient(), version);
    }
}
