package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;

import java.util.Map;

/**
 * This class handles the removal of previous freehand annotations.
 */
public class AnnotationFreehandRemoveResponseHandler extends AnnotationResponseHandler {
    /**
     * Constructor.
     * 
     * @param netMessageCode The message code.
     * @param response The response message processed.
     * @param client This relayMeetingClient.
     */
    public AnnotationFreehandRemoveResponseHandler(int netMessageCode, Object response,
        OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    /**
     * Processes the removal of freehand annotations.
     * 
     * @param netMessageCode The message code.
     * @param response The response message processed.
     */
    protected void processAnnotationResponse(int netMessageCode, Object response) {
        Map<String, Object> responseMap = (Map) response;
        // Both keys are required here: toString on a missing FHUUID or meetingId throws
        // NullPointerException before any removal is dispatched.
        String annotationId = responseMap.get("FHUUID").toString();
        String meetingId = responseMap.get("meetingId").toString();

        getClient().getResponseEventManager().processFreehandRemove(getClient(), annotationId, meetingId);
    }
}
