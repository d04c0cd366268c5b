package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;

import java.util.ArrayList;
import java.util.Map;

/**
 * Response handler for the eraser message. This erases an existing annotation.
 * 
 */
public class AnnotationEraserResponseHandler extends AnnotationResponseHandler {

    public AnnotationEraserResponseHandler(int netMessageCode,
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

        String fhuuid = (String) responseMap.get("FHUUID");
        // The erased stroke's mask points are read from FHMaskPoints at the top level of the map,
        // not from a nested FHPoints map as with freehand.
        ArrayList<String> fhPointsPoints = (ArrayList<String>) responseMap.get("FHMaskPoints");
        // FHPageNum must be present as an Integer; the base class has already jumped to this page.
        int pageNo = (Integer) responseMap.get("FHPageNum");
        String author = (String) responseMap.get("FHAuthor");
        Object authorIdStr = responseMap.get("FHAuthorId");
        // FHAuthorId is optional and may be a number or a string; a null becomes a null authorId,
        // while non-numeric text throws NumberFormatException.
        Long authorId = authorIdStr == null ? null : Long.valueOf(authorIdStr.toString());
        String meetingId = (String) responseMap.get("meetingId");
        String relationId = (String) responseMap.get("relationId");
        String documentId = (String) responseMap.get("documentId");
        			
        getClient().getResponseEventManager().processEraser(getClient(),
                fhuuid,
                fhPointsPoints,
                pageNo,
                author,
                authorId,
                meetingId, relationId, documentId);
    }
}
