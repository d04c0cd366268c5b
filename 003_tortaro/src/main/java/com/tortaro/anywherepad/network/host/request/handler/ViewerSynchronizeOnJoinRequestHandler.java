package com.tortaro.anywherepad.network.host.request.handler;

import com.tortaro.anywherepad.network.host.IncomingClientConnection;
import com.tortaro.anywherepad.network.host.MeetingHost;
import com.tortaro.anywherepad.network.host.request.IncomingRequestHandler;

public class ViewerSynchronizeOnJoinRequestHandler extends IncomingRequestHandler {
    
    public ViewerSynchronizeOnJoinRequestHandler(int netMessageCode, Object message, IncomingClientConnection client) {
        super(netMessageCode, message, client);
    }

    @Override
    protected void processRequest(int netMessageCode, Object message) {
        IncomingClientConnection client = getClient();
        MeetingHost meetingHost = client.getMeetingHost();
        
        IncomingClientConnection speaker = meetingHost.getSpeakerClient();
        if (speaker != null) {
        	//send notification to speaker client that synch was requested
        	if ( client != speaker ) {
        		speaker.sendRequestSyncCurPage(client.getUserInfo().getClientDeviceId());
        	} else { 
        		//speaker client asks for synch just send speaker_assigned message to their own client
        		client.sendSpeakerAssignedMessage(meetingHost.getSpeakerPage(), meetingHost.getSpeakerDeviceId());
        	}
        } else {
            // send a "sync not applicable" message to the specific client
            client.sendNoSpeakerAssignedMessage();
            client.setSyncOnJoin(true);
        }
    }
}
