package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * This class handles the incoming eraser message.
 */
public class AnnotationEraserResponseHandler extends AnnotationResponseHandler {
    /**
     * Constructor.
     * 
     * @param netMessageCode The message code.
     * @param response The response message processed.
     * @param client This relayMeetingClient.
     */
    public AnnotationEraserResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    /**
     * Processes the eraser message.
     * 
     * @param netMessageCode The message code.
     * @param response The response message processed.
     */
    protected void processAnnotationResponse(int netMessageCode, Object response) {
        Map<String, ?> responseMap = (Map) response;
        String fhuuid = (String) responseMap.get("FHUUID");
        ArrayList<String> fhPointsPoints = (ArrayList) responseMap.get("FHMaskPoints");
        // FHPageNum was already rewritten by AnnotationResponseHandler.processResponse, so pageNo
        // is the converted local page; unboxing throws NullPointerException if the key is absent.
        int pageNo = (Integer) responseMap.get("FHPageNum");
        String author = (String) responseMap.get("FHAuthor");
        Object authorIdStr = responseMap.get("FHAuthorId");
        // The author id may arrive as a number or a string; toString then Long.valueOf accepts
        // both, and a missing id stays null instead of failing.
        Long authorId = authorIdStr == null ? null : Long.valueOf(authorIdStr.toString());
        Date createDate = getCreateDate(responseMap);
        String meetingId = (String) responseMap.get("meetingId");
        String relationId = (String) responseMap.get("relationId");
        String documentId = (String) responseMap.get("documentId");

        getClient().getResponseEventManager().processEraser(getClient(), fhuuid, fhPointsPoints, pageNo, author,
            authorId, meetingId, relationId, documentId, createDate);
    }
}
