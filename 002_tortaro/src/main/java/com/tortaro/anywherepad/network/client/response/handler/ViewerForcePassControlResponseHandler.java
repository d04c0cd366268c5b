/*
 * Handles a forced pass of control to another device. It saves an in-progress post-it annotation
 * first, then hands the device id to the response event manager.
 */
package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;
import com.tortaro.owlpad.ui.screen.viewer.annot.postit.PostItModalHandler;

public class ViewerForcePassControlResponseHandler extends IncomingResponseHandler
{

    public ViewerForcePassControlResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client)
    {
        super(netMessageCode, response, client);
    }

    @Override
    protected void processResponse(int netMessageCode, Object response)
    {
        // The response's string form is used as the device id, and a null response fails here.
        String deviceId = response.toString();
        // The save runs only while annotating and before control passes, so the current post-it is
        // saved first.
        if (AnywherePadEngine.isAnnotating())
        {
            PostItModalHandler.getInstance().doSaveCurrentPostitAnnotation(true);
        }
        getClient().getResponseEventManager().processForcePassControl(getClient(), deviceId);
    }

}
