package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.util.Map;

/**
 * This class handles the the start of post-it annotations.
 */
public class AnnotationPostItStartResponseHandler extends AnnotationResponseHandler {
    /**
     * Constructor.
     * 
     * @param netMessageCode The message code.
     * @param response The response message processed.
     * @param client This relayMeetingClient.
     */
    public AnnotationPostItStartResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    /**
     * Processes the start of post-it notes.
     * 
     * @param netMessageCode The message code.
     * @param response The response message processed.
     */
    protected void processAnnotationResponse(int netMessageCode, Object response) {
        // Opens the presenter note before the event fires so listeners see it as open.
        SWTUtils.getViewer().getData().setPresenterNoteOpen(true);

        Map<String, Object> responseMap = (Map<String, Object>) response;
        // PAGE_NO has been converted to the local page number by the base class.
        int pageNo = (Integer) responseMap.get("PAGE_NO");
        String highlightId = responseMap.get("HIGHLIGHT_ID").toString();

        SWTUtils.getViewer().getData().setPresenterNoteHighlightId(highlightId);

        getClient().getResponseEventManager().processPostItStart(getClient(), highlightId, pageNo);
    }
}
