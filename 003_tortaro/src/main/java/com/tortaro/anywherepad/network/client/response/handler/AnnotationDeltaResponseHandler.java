package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;

/**
 * Response handler for the delta annotations message. This adds a list of annotations
 * that the server sends as a group.
 *
 */
public class AnnotationDeltaResponseHandler extends IncomingResponseHandler {

    public AnnotationDeltaResponseHandler(int netMessageCode,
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
        // The response is passed on whole, without type checks here. This class extends
        // IncomingResponseHandler directly, so no page jump comes before the delta annotations.
        getClient().getResponseEventManager().processDeltaAnnotations(getClient(), response);
    }

}
