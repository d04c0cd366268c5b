package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;

/**
 * This class handles the jump to the index on the meeting cover.
 */
public class MeetingCoverNavigationHandler extends IncomingResponseHandler {
    /**
     * Constructor.
     * 
     * @param netMessageCode - message code.
     * @param response - response message.
     * @param client - This relayMeetingClient.
     */
    public MeetingCoverNavigationHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    /**
     * Moves to the local agenda item page or file corresponding to the index on the meeting cover.
     * 
     * @param netMessageCode - message code.
     * @param response - response message.
     */
    protected void processResponse(int netMessageCode, Object response) {
        // The response is only the cover index number; the speaker page is reset to 0 before
        // jumping.
        int meetingCoverIndexNo = (Integer) response;
        getClient()._setSpeakerPage(0);
        getClient().getResponseEventManager().processJumpToMeetingCoverIndex(getClient(), meetingCoverIndexNo);
    }
}
