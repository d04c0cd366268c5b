/*
 * Builds the client's participant map by merging the meeting's scheduled organisers and attendees
 * with the live participant map in the response, which is keyed by device id. Scheduled users
 * start out keyed by user id. A user who has joined has that entry moved under the device id, and
 * a joined user with no schedule gets a new entry from the reported fields. Entries from the
 * previous list whose key equals their own device id are carried over if the new map lacks that
 * key. The raw response maps go to AnywherePadEngine, the merged map is stored on the client, and
 * the response event manager is then notified.
 */
package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;
import com.tortaro.anywherepad.network.message.impl.MeetingParticipantInfo;
import com.tortaro.anywherepad.premeeting.AttendeeDetails;
import com.tortaro.anywherepad.premeeting.OrganiserDetails;
import com.tortaro.anywherepad.utils.MeetingUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class MeetingParticipantsResponseHandler extends IncomingResponseHandler {

    public MeetingParticipantsResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void processResponse(int netMessageCode, Object response) {


        // Raw per-device maps from the response, keyed by device id, handed to AnywherePadEngine
        // at the end.
        final Map<String, Map<String, String>> participantList = new HashMap<String, Map<String, String>>();

        // Merged result: scheduled users who have not joined stay keyed by user id, and joined
        // users are keyed by device id.
        final Map<String, MeetingParticipantInfo> participants = new HashMap<String, MeetingParticipantInfo>();

        Map<String, Object> responseMap = (Map<String, Object>) response;


        ArrayList<AttendeeDetails> attendees = new ArrayList<AttendeeDetails>();
        ArrayList<OrganiserDetails> organisers = new ArrayList<OrganiserDetails>();


        // With no remote meeting details both lists stay empty, so only the response and the
        // carried-over entries fill the map.
        if (getClient().getRemoteMeetingDetails() != null) {
            for (OrganiserDetails organiser : getClient().getRemoteMeetingDetails().getOrganisers()) {
                organisers.add(organiser);
            }
            for (AttendeeDetails attendee : getClient().getRemoteMeetingDetails().getAttendees()) {
                attendees.add(attendee);
            }

            // Users listed as both organiser and attendee lose their organiser entry, so their
            // single entry is built from attendee data.
            removeAttendeesFromOrganisers(attendees, organisers);

        }

        for (OrganiserDetails organiser : organisers) {
            String userId = organiser.getUserId();
            // The item number falls back to the current map size plus one, e.g. "4" gives 4, while
            // null or "x" with two entries already added gives 3.
            int itemNo = getItemNo(organiser.getItemNo(), participants.size());
            participants.put(userId, new MeetingParticipantInfo(itemNo, userId, organiser.getName(), Labels.meeting_schedule_organisers.getLabel(), "Participant", true));
        }

        for (AttendeeDetails attendee : attendees) {
            String userId = attendee.getUserId();
            int itemNo = getItemNo(attendee.getItemNo(), participants.size());
            participants.put(userId, new MeetingParticipantInfo(itemNo, attendee.getUserId(), MeetingUtils.getDisplayName(attendee), attendee.getGroup(), attendee.getRole(), false));
        }




        // Response entries whose value is not a map are skipped, and each kept key is a device id.
        for (Map.Entry<String, Object> p : responseMap.entrySet()) {

            if (p.getValue() instanceof Map) {

                Map<String, String> prInfo = (Map<String, String>) p.getValue();
                MeetingParticipantInfo info = new MeetingParticipantInfo();
                String deviceId = p.getKey();

                String userId = prInfo.get("USER_ID");
                if (StringUtils.isEmpty(userId)) { // no user id sent: take it from the device id
                    // Takes the text after the first "/", e.g. "dev/u7" gives "u7"; with no "/"
                    // indexOf returns -1, so the whole device id is used.
                    userId = deviceId.substring(deviceId.indexOf("/") + 1, deviceId.length());
                }

                String userName = prInfo.get("USER_NAME");
                String userGroup = prInfo.get("USER_GROUP");
                String userRole = prInfo.get("USER_ROLE");
                String joinTime = prInfo.get("JOIN_TIME");


                // Removing the user-id entry and re-adding it under the device id moves a joined
                // scheduled user to a new key. The scheduled name, group and role are kept, and
                // the response's values are ignored.
                info = participants.remove(userId);
                //reuse the scheduled entry of this user, if any

                if (info == null) {
                    // Users who were not scheduled get an entry built only from the fields the
                    // device reported.
                    info = new MeetingParticipantInfo();
                    info.setUserId(userId);
                    info.setUserName(userName);
                    info.setUserGroup(userGroup);
                    info.setUserRole(userRole);

                }


                info.setDeviceId(deviceId);
                info.setJoinTime(joinTime);
                participants.put(deviceId, info);
                participantList.put(deviceId, prInfo);
            }


        }

        // Old entries are carried over only when the new map has no value for their key and the
        // key equals their device id; they are re-added under their user id.
        Map<String, MeetingParticipantInfo> oldParticipantList = getClient()._getParticipantList();
        if (oldParticipantList != null) {
            for (String key : oldParticipantList.keySet()) {
                if (participants.get(key) == null && key.equals(oldParticipantList.get(key).getDeviceId())) {
                    MeetingParticipantInfo participant = oldParticipantList.get(key);
                    participants.put(participant.getUserId(), participant);
                }
            }
        }

        // All three updates use the finished map, so the merge must complete before any of them
        // runs.
        AnywherePadEngine.setLocalParticipantList(participantList);
        getClient()._setParticipantList(participants);
        getClient().getResponseEventManager().processMeetingParticipants(getClient(), participants);
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for non-numeric text, so
     * both cases take the fallback.
     */
    private int getItemNo(String itemNo, int participantsSize) {

        try {
            return Integer.parseInt(itemNo);
        } catch (NumberFormatException numberFormatException) {
            return participantsSize + 1;
        }

    }

    /**
     * For each attendee, at most the first organiser with the same user id is removed. The break
     * stops iterating a list that was just modified, which could otherwise throw
     * ConcurrentModificationException.
     */
    private void removeAttendeesFromOrganisers(ArrayList<AttendeeDetails> attendees, ArrayList<OrganiserDetails> organisers) {


        for (AttendeeDetails attendee : attendees) {
            for (OrganiserDetails organiser : organisers) {
                if (attendee.getUserId().equals(organiser.getUserId())) {
                    organisers.remove(organiser);
                    break;
                }
            }
        }

    }
}
