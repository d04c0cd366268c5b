package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;

/**
 * This class handles the thumbnail of freehand annotations.
 */
public class AnnotationFreehandThumbnailResponseHandler extends AnnotationResponseHandler {

    /**
     * Constructor.
     * 
     * @param netMessageCode The message code.
     * @param response The response message processed.
     * @param client This relayMeetingClient.
     */
    public AnnotationFreehandThumbnailResponseHandler(int netMessageCode, Object response,
        OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    /**
     * Processes the thumbnail annotations.
     * 
     * @param netMessageCode The message code.
     * @param response The response message processed.
     */
    protected void processAnnotationResponse(int netMessageCode, Object response) {
        // The raw response is passed through untouched; this handler reads no keys, so the page
        // conversion done by the base class is its only change to the map.
        getClient().getResponseEventManager().processFreehandThumbnail(getClient(), response);
    }
}
