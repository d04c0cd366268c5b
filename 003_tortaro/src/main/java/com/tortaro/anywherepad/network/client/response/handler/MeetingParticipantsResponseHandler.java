package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;
import com.tortaro.anywherepad.network.message.impl.MeetingParticipantInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * This ResponseHandler processes any "Meeting Participants" message from server.
 *
 */
public class MeetingParticipantsResponseHandler extends IncomingResponseHandler {

    public MeetingParticipantsResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    protected void processResponse(int netMessageCode, Object response) {
        // Two maps are built from the same entries: the raw per-device string maps for the
        // engine's local list, and typed MeetingParticipantInfo objects for the connection and its
        // listeners. Both are keyed by device ID.
        Map<String, Map<String, String>> participantList = new HashMap<String, Map<String, String>>();
        Map<String, MeetingParticipantInfo> participants = new HashMap<String, MeetingParticipantInfo>();
        Map<String, Object> responseMap = (Map<String, Object>) response;
        for (Map.Entry<String, Object> p : responseMap.entrySet()) {
            // Entries whose value is not a map are skipped, so they never reach either participant
            // map. An empty response yields empty maps, which still replace the previous lists
            // below.
            if (p.getValue() instanceof Map) {
                Map<String, String> prInfo = (Map<String, String>) p.getValue();
                MeetingParticipantInfo info = new MeetingParticipantInfo();
                info.setDeviceId(p.getKey());
                info.setUserName(prInfo.get("USER_NAME"));
                info.setJoinTime(prInfo.get("JOIN_TIME"));
                info.setUserGroup(prInfo.get("USER_GROUP"));
                info.setUserRole(prInfo.get("USER_ROLE"));
                info.setUserPost(prInfo.get("USER_POST"));
                participants.put(p.getKey(), info);
                participantList.put(p.getKey(), prInfo);
            }
        }
        // The engine and the connection are both updated before the event fires, so listeners that
        // read either list see the new participants.
        AnywherePadEngine.setLocalParticipantList(participantList);
        getClient()._setParticipantList(participants);
        getClient().getResponseEventManager().processMeetingParticipants(getClient(), participants);
    }
}
