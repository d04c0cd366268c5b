package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;

import java.util.ArrayList;
import java.util.Map;

/**
 * Response handler for the temporary freehand message. This passes on the
 * temporary freehand points of a page one at a time.
 * 
 */
public class AnnotationFreehandTempResponseHandler extends AnnotationResponseHandler {

    public AnnotationFreehandTempResponseHandler(int netMessageCode,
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
        int pageNo = (Integer) responseMap.get("FHPageNum");
        // Here FHPoints is a flat list, not a map as in the freehand message; a missing list ends
        // processing quietly after the base class page jump.
        ArrayList<Object> points = (ArrayList<Object>) responseMap.get("FHPoints");
        if (points == null) {
            return;
        }
        /**
         * points pattern is:
         * java event type (mouse end state, mouveup state)
         * point value (1,10)
         * timestamp
         * 
         * we iterate three at a time
         * */
        int numCoords = points.size() / 3;
        for (int ctr = 0; ctr < numCoords; ctr++) {
            // Each step removes from the front, so the received list is emptied as it is read and
            // the reads must stay in this order.
            Integer state = (Integer) points.remove(0);
            String point = (String) points.remove(0);
            Object timestampObject = points.remove(0);
            Double timestamp;
            // The timestamp may come as a String or a Double; it is converted but not passed to
            // the event.
            if (timestampObject instanceof String) {
            	timestamp = Double.parseDouble((String)timestampObject);
            } else if (timestampObject instanceof Double) {
            	timestamp = (Double)timestampObject;
            }
  
            // One event is sent per point, in list order, with that point's state and the shared
            // page number.
            getClient().getResponseEventManager()
                    .processFreehandTemp(getClient(),
                    point,
                    state, pageNo);
        }
    }
}
