/*
 * Converts a meeting info map into an OwlPadServiceMeetingInfo and forwards it to the response
 * event manager. The parser is public and static, so other code can call it on a map of the same
 * shape. Fields that are always read are taken straight from the map, with dates converted by
 * NetworkUtils. Optional fields are set only when their key is present, so absent keys leave the
 * object's defaults.
 */
package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;
import com.tortaro.anywherepad.network.service.OwlPadServiceMeetingInfo;
import com.tortaro.anywherepad.network.utils.NetworkUtils;

import java.util.Map;

public class MeetingInfoResponseHandler extends IncomingResponseHandler {

    public MeetingInfoResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    @Override
    protected void processResponse(int netMessageCode, Object response) {
        final OwlPadServiceMeetingInfo info = parseMeetingInfoResponse(response);
        this.getClient().getResponseEventManager().processMeetingInfo(this.getClient(), info);
    }

    public static OwlPadServiceMeetingInfo parseMeetingInfoResponse(Object response) {
        final OwlPadServiceMeetingInfo meetingInfo = new OwlPadServiceMeetingInfo();
        @SuppressWarnings("unchecked")
        final Map<String, Object> map = (Map<String, Object>) response;

        meetingInfo.setDeviceUserName((String) map.get("hostUserName"));
        meetingInfo.setBroadcastType((String) map.get("broadcastType"));
        meetingInfo.setMeetingId((String) map.get("meetingId"));
        meetingInfo.setDocumentID((String) map.get("documentId"));
        meetingInfo.setMeetingFileName((String) map.get("fileName"));
        meetingInfo.setCreateDt(NetworkUtils.convertJSONDateToDate((String) map.get("createDt")));
        meetingInfo.setMeetingType((String) map.get("meetingType"));
        meetingInfo.setMeetingTitle((String) map.get("meetingTitle"));
        meetingInfo.setMeetingSchedule(NetworkUtils.convertJSONDateToDate((String) map.get("schedule")));
        meetingInfo.setDeviceId((String) map.get("hostId"));
        // Must be an Integer or absent; a missing or null value leaves the protocol version unset
        // by this method.
        final Integer netProtocolVersion = (Integer) map.get("NET_PROTOCOL_VERSION");
        // Ad hoc defaults to true and is cleared when isAdHoc is present but not equal to 1; a
        // present key with a null value also gives false.
        meetingInfo.setAdhoc(true);
        if (map.containsKey("isAdHoc")) {
            meetingInfo.setAdhoc(Integer.valueOf(1).equals((Integer) map.get("isAdHoc")));
        }
        // When present, isOnline is true only for Integer 1; a value of any other type makes the
        // cast throw.
        if (map.containsKey("isOnline")) {
            meetingInfo.setOnline(Integer.valueOf(1).equals((Integer) map.get("isOnline")));
        }
        if (map.containsKey("onlineMeetingId")) {
            meetingInfo.setOnlineMeetingId((String) map.get("onlineMeetingId"));
        }
        if (map.containsKey("privacy")) {
            meetingInfo.setPrivacy((String) map.get("privacy"));
        }
        if (map.containsKey("venue")) {
            meetingInfo.setVenue((String) map.get("venue"));
        }

        if (netProtocolVersion != null) {
            meetingInfo.setNetProtocolVersion(netProtocolVersion);
        }
        return meetingInfo;
    }
}
