package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;

import java.util.Map;

/**
 * This class handles the removal of a highlight.
 */
public class AnnotationRemoveHighlightResponseHandler extends AnnotationResponseHandler {
    /**
     * Constructor.
     * 
     * @param netMessageCode The message code.
     * @param response The response message processed.
     * @param client This relayMeetingClient.
     */
    public AnnotationRemoveHighlightResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    /**
     * Processes the highlight removal.
     * 
     * @param netMessageCode The message code.
     * @param response The response message processed.
     */
    protected void processAnnotationResponse(int netMessageCode, Object response) {
        // PAGE_NO is the converted local page; HIGHLIGHT_ID must be present or toString throws.
        Map<String, Object> responseMap = (Map<String, Object>) response;
        String highlightId = responseMap.get("HIGHLIGHT_ID").toString();
        int pageNo = (Integer) responseMap.get("PAGE_NO");

        // Any open post-it on the page is stopped first; a failure there is printed and ignored so
        // the highlight is still removed.
        try {
            getClient().getResponseEventManager().processPostItStop(getClient(), pageNo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        getClient().getResponseEventManager().processRemoveHighlight(getClient(), highlightId, pageNo);

    }
}
