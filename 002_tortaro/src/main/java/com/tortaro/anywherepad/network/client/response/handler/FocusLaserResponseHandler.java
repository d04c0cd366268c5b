package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;
import com.tortaro.anywherepad.network.model.LaserPoint;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.util.ArrayList;

/**
 * Handles the coordinates of the laser pointer of the speaker.
 */
public class FocusLaserResponseHandler extends IncomingResponseHandler {
    /**
     * Constructor.
     * 
     * @param netMessageCode - message code.
     * @param response - response message.
     * @param client - This relayMeetingClient.
     */
    public FocusLaserResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    /**
     * Process the x and y coordinates of the laser pointer for display at the participant's end.
     * 
     * @param netMessageCode - message code.
     * @param response - response message.
     */
    protected void processResponse(int netMessageCode, Object response) {
        ArrayList<Object> list = (ArrayList<Object>) response;
        // Laser points are ignored unless this viewer is following the speaker.
        if (list != null && SWTUtils.getViewer().getData().isFollowing()) {
            // Each point takes 5 list entries: page, timestamp, x, y, zoom; for example, 12
            // entries give 2 points, and the last 2 entries are left unread.
            int numCoords = list.size() / 5;

            // Only the first point's page is checked; if it is restricted, the whole batch is
            // dropped.
            int speakerPageNo = (Integer) list.get(0);
            if (SWTUtils.getViewer().getData().getPageInfo(speakerPageNo).isRestrictedPage()) {
                return;
            }

            for (int ctr = 0; ctr < numCoords; ctr++) {
                // The entries are consumed from the front, so the list passed in is emptied as the
                // loop runs.
                speakerPageNo = (Integer) list.remove(0);
                Object timestampObject = list.remove(0);
                double timestamp;
                // The timestamp may be a string or a Double; any other type becomes 0.
                if (timestampObject instanceof String) {
                    timestamp = Double.parseDouble((String) timestampObject);
                } else if (timestampObject instanceof Double) {
                    timestamp = (Double) timestampObject;
                } else {
                    timestamp = 0;
                }
                double x = ((Number) list.remove(0)).doubleValue();
                double y = ((Number) list.remove(0)).doubleValue();
                double zoom = ((Number) list.remove(0)).doubleValue();

                // Flags the next view move as caused by the laser pointer, set again for each
                // point.
                AnywherePadEngine.setMoveFromLaserPointer(true);
                LaserPoint laserPoint = new LaserPoint(speakerPageNo, x, y, zoom, timestamp);
                getClient().getResponseEventManager().processLaserPointer(getClient(), laserPoint);
            }
        }
    }
}
