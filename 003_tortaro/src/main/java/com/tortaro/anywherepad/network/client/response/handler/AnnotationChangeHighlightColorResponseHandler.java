package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;

import java.util.Map;

/**
 * Response handler for the change highlight color message. This changes the color
 * of an existing highlight.
 * 
 */
public class AnnotationChangeHighlightColorResponseHandler extends
        AnnotationResponseHandler {

    public AnnotationChangeHighlightColorResponseHandler(int netMessageCode,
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

        // Unlike the add post-it handler, PAGE_NO and HIGHLIGHT_COLOR must be Integer values; a
        // string or missing value throws on the cast or unboxing.
        String highlightId = responseMap.get("HIGHLIGHT_ID").toString();
        int pageNo = (Integer) responseMap.get("PAGE_NO");
        int color = (Integer) responseMap.get("HIGHLIGHT_COLOR");

        // The page jump has already been sent by the base class from PAGE_NO before this color
        // change is dispatched.
        getClient().getResponseEventManager()
                .processChangeHighlightColor(getClient(),
                highlightId,
                pageNo,
                color);
    }
}
