/*
 * Decodes a batch of laser pointer positions from a flat list and reports each one to the client's
 * response event manager in list order.
 */
package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;

import java.util.ArrayList;

public class FocusLaserResponseHandler extends IncomingResponseHandler {
    public FocusLaserResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    @Override
    protected void processResponse(int netMessageCode, Object response) {

        // The list is consumed from the front, so after the loop it holds only trailing entries
        // beyond a multiple of five.
        ArrayList<Object> list = (ArrayList<Object>) response;

        if (list == null) {
            return;
        }

        // each coordinate is five entries: page, timestamp, x, y, zoom
        int numCoords = list.size() / 5;
        for (int ctr = 0; ctr < numCoords; ctr++) {
            // The page number must be an Integer, or the cast throws.
            int speakerPageNo = (Integer) list.remove(0);
            Object timestampObject = list.remove(0);

            double timestamp;
            // The timestamp may be a numeric string or a Double, and any other type becomes 0.0;
            // it is not included in the call below.
            if (timestampObject instanceof String) {
                timestamp = Double.parseDouble((String) timestampObject);
            } else if (timestampObject instanceof Double) {
                timestamp = (Double) timestampObject;
            } else {
                timestamp = 0.0;
            }

            double x = ((Number) list.remove(0)).doubleValue();
            double y = ((Number) list.remove(0)).doubleValue();
            // x, y and zoom accept any Number.
            double zoom = ((Number) list.remove(0)).doubleValue();

            final double ts = timestamp;

            this.getClient().getResponseEventManager().processLaserPointer(this.getClient(), speakerPageNo, x, y, zoom);
        }
    }
}
