/*
 * Makes the sending client the meeting's speaker. It parses the requested page from the message
 * text and records the client's device id and that page on the shared meeting host. It then
 * broadcasts a speaker-assigned message built with this client's host AES crypto.
 */
package com.tortaro.anywherepad.network.host.request.handler;

import com.tortaro.anywherepad.network.host.IncomingClientConnection;
import com.tortaro.anywherepad.network.host.MeetingHost;
import com.tortaro.anywherepad.network.host.request.IncomingRequestHandler;
import com.tortaro.anywherepad.network.message.NetMessage;
import com.tortaro.anywherepad.network.message.NetMessageFactory;

/**
 * Handles the Speaker Request message.
 * 
 */

public class SpeakerRequestHandler extends IncomingRequestHandler {

    public SpeakerRequestHandler(int netMessageCode, Object message, IncomingClientConnection client) {
        super(netMessageCode, message, client);
    }

    @Override
    public void processRequest(int netMessageCode, Object message) {

        IncomingClientConnection client = getClient();
        MeetingHost meetingHost = client.getMeetingHost();
        String speakerDeviceId = client.getUserInfo().getClientDeviceId();
        
        // Integer.parseInt throws NumberFormatException for non-numeric text, before any host
        // state is changed.
        int page = Integer.parseInt(message.toString());
        
        // Read before setSpeakerId so the previous speaker is still known.
        String lastSpeakerId = meetingHost.getSpeakerDeviceId();
        meetingHost.setSpeakerId(speakerDeviceId);
        meetingHost.setSpeakerPage(page);

        NetMessage netMsg = NetMessageFactory.genSpeakerAssignedResponseMessage(page, speakerDeviceId, client.getHostAESCrypto());
        // When there was no speaker before, the new speaker's own id is passed as the excluded
        // client; otherwise null is passed instead of an id.
        meetingHost.broadcastMessagesExceptClient(lastSpeakerId == null ? speakerDeviceId : null, netMsg);
    }

}
