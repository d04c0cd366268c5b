/*
 * Relays a viewer's request to become speaker to the current speaker client, passing along the
 * requester's device id read from the message text. It uses the screen-sharing form of the speaker
 * message.
 */
package com.tortaro.anywherepad.network.host.request.handler;

import com.tortaro.anywherepad.network.host.IncomingClientConnection;
import com.tortaro.anywherepad.network.host.MeetingHost;
import com.tortaro.anywherepad.network.host.request.IncomingRequestHandler;

public class ViewerRequestToBeSpeakerRequestHandler extends IncomingRequestHandler {

    public ViewerRequestToBeSpeakerRequestHandler(int netMessageCode, Object message, IncomingClientConnection client) {
        super(netMessageCode, message, client);
    }

    @Override
    protected void processRequest(int netMessageCode, Object message) {

        IncomingClientConnection client = getClient();
        MeetingHost meetingHost = client.getMeetingHost();
        
        String originRequesterDeviceId = message.toString();
        IncomingClientConnection speaker = meetingHost.getSpeakerClient();
        
        // Without a speaker nothing is sent, and this handler sends the requester no reply.
        if (speaker != null) {
            speaker.sendRequestToBeSpeakerWhileInScreenSharingMessage(originRequesterDeviceId);
        }
    }

}
