/*
 * Pushes speaker state to one target client in answer to a page-sync message. The payload is a
 * list whose first element is the page and whose second is the recipient's device id. The
 * recipient gets a speaker-assigned message for that page, the speaker's annotation colour, and
 * has its sync-on-join flag set.
 */
package com.tortaro.anywherepad.network.host.request.handler;

import com.tortaro.anywherepad.network.host.IncomingClientConnection;
import com.tortaro.anywherepad.network.host.MeetingHost;
import com.tortaro.anywherepad.network.host.request.IncomingRequestHandler;

import java.util.ArrayList;

/**
 * Handles the Synchronize Current Page message.
 * 
 */

public class ViewerSynchronizeCurrentPageRequestHandler extends IncomingRequestHandler {

    public ViewerSynchronizeCurrentPageRequestHandler(int netMessageCode, Object message,
            IncomingClientConnection client) {
        super(netMessageCode, message, client);
    }

    @Override
    protected void processRequest(int netMessageCode, Object message) {
        IncomingClientConnection client = getClient();
        MeetingHost meetingHost = client.getMeetingHost();
        
        ArrayList<?> messageArray = (ArrayList<?>) message;
        // Both elements are read through toString, so the page may arrive as a number or numeric
        // string; a list with fewer than two elements throws IndexOutOfBoundsException.
        int page = Integer.valueOf(messageArray.get(0).toString());
        String deviceId = messageArray.get(1).toString();
            
        IncomingClientConnection recipientClient = meetingHost.getClient(deviceId);
        // The page sent is the one in the payload, not the host's stored speaker page; a null
        // lookup skips the sync entirely.
        if (recipientClient != null) {
            recipientClient.sendSpeakerAssignedMessage(page, meetingHost.getSpeakerDeviceId());
            recipientClient.sendAnnotationColorMessage(meetingHost.getSpeakerColor());
            recipientClient.setSyncOnJoin(true);
        }
    }
}
