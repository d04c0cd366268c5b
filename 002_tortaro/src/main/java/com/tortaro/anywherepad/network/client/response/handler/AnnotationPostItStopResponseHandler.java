package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.util.Map;

/**
 * This class handles the stopping of a post-it session.
 */
public class AnnotationPostItStopResponseHandler extends AnnotationResponseHandler {
    /**
     * Constructor.
     * 
     * @param netMessageCode The message code.
     * @param response The response message processed.
     * @param client This relayMeetingClient.
     */
    public AnnotationPostItStopResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    /**
     * Processes stopping an annotation.
     * 
     * @param netMessageCode The message code.
     * @param response The response message processed.
     */
    protected void processAnnotationResponse(int netMessageCode, Object response) {
        // Clearing the highlight id to an empty string, not null, marks that no post-it session is
        // active.
        SWTUtils.getViewer().getData().setPresenterNoteOpen(false);
        SWTUtils.getViewer().getData().setPresenterNoteHighlightId("");

        Map<String, Object> responseMap = (Map<String, Object>) response;
        int pageNo = (Integer) responseMap.get("PAGE_NO");

        getClient().getResponseEventManager().processPostItStop(getClient(), pageNo);
    }
}
