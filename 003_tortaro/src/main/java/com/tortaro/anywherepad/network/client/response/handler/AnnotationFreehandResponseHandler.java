package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;

import java.util.ArrayList;
import java.util.Map;

/**
 * Response handler for the freehand message. This adds a freehand annotation.
 * 
 */
public class AnnotationFreehandResponseHandler extends AnnotationResponseHandler {

    public AnnotationFreehandResponseHandler(int netMessageCode,
    		Object data,
            OutgoingClientConnection client) {
        super(netMessageCode, data, client);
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
        Map<String, ?> responseMap = (Map<String, ?>) response;

        // Color and points sit in a nested FHPoints map; if it is missing, the next line throws
        // NullPointerException.
        Map<String, ?> fhPointsMap = (Map<String, ?>) responseMap.get("FHPoints");
        // Color stays a boxed Integer, so a missing FHPointsColor is passed on as null rather than
        // failing here.
        Integer color = (Integer) fhPointsMap.get("FHPointsColor");
        String fhuuid = (String) responseMap.get("FHUUID");
        ArrayList<String> fhPointsPoints = (ArrayList<String>) fhPointsMap.get("FHPointsPoints");
        int pageNo = (Integer) responseMap.get("FHPageNum");
        String author = (String) responseMap.get("FHAuthor");
        Object authorIdStr = responseMap.get("FHAuthorId");
        // FHAuthorId is optional and may be numeric or text, for example 42 or "42" both give 42L;
        // a missing value gives null.
        Long authorId = authorIdStr == null ? null : Long.valueOf(authorIdStr.toString());
        String meetingId = (String) responseMap.get("meetingId");
        String relationId = (String) responseMap.get("relationId");
        String documentId = (String) responseMap.get("documentId");
        
        getClient().getResponseEventManager().processFreehand(getClient(),
                fhuuid,
                fhPointsPoints,
                color,
                pageNo,
                author,
                authorId,
                meetingId, relationId, documentId);
    }
}
