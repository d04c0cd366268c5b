package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;

/**
 * Response handler for the post-it poof message. This closes the post it part of an
 * existing highlight.
 * 
 */
public class AnnotationPostItPoofResponseHandler extends AnnotationResponseHandler {

    public AnnotationPostItPoofResponseHandler(int netMessageCode,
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
        // The response is ignored. If it is a map holding a page number, the base class still
        // sends a page jump first.
        getClient().getResponseEventManager()
                .processPostItPoof(getClient());
    }
}
