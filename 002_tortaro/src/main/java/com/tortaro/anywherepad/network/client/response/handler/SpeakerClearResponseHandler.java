/*
 * Handles the speaker clearing their role. It first saves the post-it annotation being edited,
 * then clears the speaker device id on the client and notifies the response event manager.
 */
package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;
import com.tortaro.owlpad.ui.screen.viewer.annot.postit.PostItModalHandler;

public class SpeakerClearResponseHandler extends IncomingResponseHandler
{

    public SpeakerClearResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client)
    {
        super(netMessageCode, response, client);
    }

    @Override
    protected void processResponse(int netMessageCode, Object response)
    {
        // Any exception from the save is printed and swallowed, so the speaker is still cleared
        // when saving fails.
        try
        {
            PostItModalHandler.getInstance().doSaveCurrentPostitAnnotation(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        getClient()._setSpeakerDeviceId(null);
        getClient().getResponseEventManager().processSpeakerClear(getClient());
    }

}
