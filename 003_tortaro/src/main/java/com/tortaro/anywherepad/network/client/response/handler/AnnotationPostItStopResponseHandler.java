package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;

import java.util.Map;

/**
 * Response handler for the post-it stop message. This stops a post it part of an
 * existing highlight.
 * 
 */
public class AnnotationPostItStopResponseHandler extends AnnotationResponseHandler {

    public AnnotationPostItStopResponseHandler(int netMessageCode,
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
    @SuppressWarnings("unchecked")
    @Override
    protected void processAnnotationResponse(int netMessageCode, Object response) {
        Map<String, Object> responseMap = (Map<String, Object>) response;

        // Only the page is sent; the highlight id is not read for stopping a post-it. PAGE_NO must
        // be an Integer.
        int pageNo = (Integer) responseMap.get("PAGE_NO");

        getClient().getResponseEventManager()
                .processPostItStop(getClient(),
                pageNo);
    }
}
