/*
 * Parses the laser-pointer response into a list of LaserPoint objects through ResponseUtils and
 * iterates over that list. No point is passed on to the client or its response event manager.
 */
package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;
import com.tortaro.anywherepad.network.host.request.ResponseUtils;
import com.tortaro.anywherepad.network.model.LaserPoint;

import java.util.List;

public class SharedFocusLaserResponseHandler extends IncomingResponseHandler
{

    public SharedFocusLaserResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client)
    {
        super(netMessageCode, response, client);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void processResponse(final int netMessageCode, final Object response)
    {
        List<LaserPoint> laserPoints = ResponseUtils.parseLaserResponse(response);
        for (LaserPoint point : laserPoints)
        {
        }
    }

}
