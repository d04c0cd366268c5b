/*
 * Turns a freehand-stroke message into a call to the response event manager. The base class
 * processResponse has already rewritten the page number to a local page before this subclass runs.
 * The stroke's points and colour are read from a nested map, and the id, page, author, dates and
 * meeting identifiers come from the top level of the message.
 */
package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * This class processes the freehand annotation.
 */
public class AnnotationFreehandResponseHandler extends AnnotationResponseHandler {
    /**
     * Constructor.
     * 
     * @param netMessageCode The message code.
     * @param response The response message processed.
     * @param client This relayMeetingClient.
     */
    public AnnotationFreehandResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    /**
     * Processes freehand annotations.
     * 
     * @param netMessageCode The message code.
     * @param response The response message processed.
     */
    protected void processAnnotationResponse(int netMessageCode, Object response) {
        Map<String, ?> responseMap = (Map) response;
        // The stroke's colour and point list sit in a nested "FHPoints" map; if that key is
        // absent, the next line throws NullPointerException.
        Map<String, ?> fhPointsMap = (Map) responseMap.get("FHPoints");
        Integer color = (Integer) fhPointsMap.get("FHPointsColor");
        String fhuuid = (String) responseMap.get("FHUUID");
        ArrayList<String> fhPointsPoints = (ArrayList) fhPointsMap.get("FHPointsPoints");
        // Already converted to the local page number by the base class; unboxing throws
        // NullPointerException if neither page key was present.
        int pageNo = (Integer) responseMap.get("FHPageNum");
        String author = (String) responseMap.get("FHAuthor");
        Object authorIdStr = responseMap.get("FHAuthorId");
        Date createDate = getCreateDate(responseMap);
        // The author id may arrive as a number or a string, and going through toString handles
        // both; a missing id stays null instead of failing.
        Long authorId = authorIdStr == null ? null : Long.valueOf(authorIdStr.toString());
        String meetingId = (String) responseMap.get("meetingId");
        String relationId = (String) responseMap.get("relationId");
        String documentId = (String) responseMap.get("documentId");

        // The collected fields are passed on unchanged.
        getClient().getResponseEventManager().processFreehand(getClient(), fhuuid, fhPointsPoints, color, pageNo,
            author, authorId, meetingId, relationId, documentId, createDate);
    }
}
