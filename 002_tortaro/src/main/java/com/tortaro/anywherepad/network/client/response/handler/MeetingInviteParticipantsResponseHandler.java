/*
 * Adds an invited participant to the client's participant map and passes the updated map to the
 * response event manager. A message without a "fullName" key is only reported on standard output
 * and changes nothing.
 */
package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;
import com.tortaro.anywherepad.network.message.impl.MeetingParticipantInfo;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Handles a participant invited to a meeting.
 */
public class MeetingInviteParticipantsResponseHandler extends IncomingResponseHandler {
    /**
     * Constructor.
     * 
     * @param netMessageCode - message code.
     * @param response - response message.
     * @param client - This relayMeetingClient.
     */
    public MeetingInviteParticipantsResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    /**
     * Updates the lists of participants.
     * 
     * @param netMessageCode - message code.
     * @param response - response message.
     */
    protected void processResponse(int netMessageCode, Object response) {
        Map<String, MeetingParticipantInfo> participants = getClient()._getParticipantList();
        final Map<String, String> responseMap = (Map<String, String>) response;

        // The key must be present, but its value may be empty; the name fallbacks below handle
        // that case.
        if (!responseMap.containsKey("fullName")) {
            System.out.println("Servlet has not been updated.");
        } else {
            String userId = responseMap.get("userId");
            String userName = responseMap.get("fullName");
            String userGroup = responseMap.get("group");
            String userRole = responseMap.get("role");
            String joinTime = responseMap.get("joined");

            // The display name falls back first to the login id, then to the email, e.g. fullName
            // "" and loginId "u01" gives "u01".
            if (StringUtils.isEmpty(userName)) {
                userName = responseMap.get("loginId");
            }
            if (StringUtils.isEmpty(userName)) {
                userName = responseMap.get("email");
            }

            // The first argument is the map size before insertion, so the first participant gets
            // 0. A repeated userId replaces the earlier entry under the current size.
            MeetingParticipantInfo info = new MeetingParticipantInfo(participants.size(), userId, userName, userGroup,
                userRole, false);
            info.setJoinTime(joinTime);
            participants.put(userId, info);
            // The map is stored back on the client before it is sent to listeners.
            getClient()._setParticipantList(participants);
            getClient().getResponseEventManager().processMeetingParticipants(getClient(), participants);
        }
    }
}
