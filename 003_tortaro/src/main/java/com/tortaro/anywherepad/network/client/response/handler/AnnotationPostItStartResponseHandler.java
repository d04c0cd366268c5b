package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;

import java.util.Map;

/**
 * Response handler for the post-it start message. This starts or continues a post
 * it part of an existing highlight or creates a new post it on an existing
 * highlight.
 * 
 */
public class AnnotationPostItStartResponseHandler extends AnnotationResponseHandler {

    public AnnotationPostItStartResponseHandler(int netMessageCode,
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

        // PAGE_NO must be an Integer, and the base class has already jumped to that page before
        // the post-it is started.
        int pageNo = (Integer) responseMap.get("PAGE_NO");
        // HIGHLIGHT_ID is required; its string form is used whatever type the value has.
        String highlightId = responseMap.get("HIGHLIGHT_ID").toString();

        getClient().getResponseEventManager()
                .processPostItStart(getClient(),
                highlightId,
                pageNo);
    }
}
