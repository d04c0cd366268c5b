package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;

/**
 * Response handler for the color message. This sets the brush color to be used
 * for annotations.
 * 
 */
public class AnnotationColorResponseHandler extends AnnotationResponseHandler {

    public AnnotationColorResponseHandler(int netMessageCode,
    		Object response,
            OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    /**
     * Overrides response processing behavior for annotation responses.
     *
     * @param netMessageCode the message code of the message that we want to
     * respond to.
     * @param response the data that contains annotation event info.
     */
    @Override
    protected void processAnnotationResponse(int netMessageCode, Object response) {
        // The whole response is the color itself, not a map, so the base class sends no page jump
        // for this message. A null or non-Integer response throws.
        int color = (Integer) response;
        getClient().getResponseEventManager().processColor(getClient(), color);
    }
}
