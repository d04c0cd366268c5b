package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.network.async.CommonUtils;
import com.tortaro.anywherepad.network.discovery.MeetingDetails;
import com.tortaro.anywherepad.session3.ServerConnection;

import java.util.Map;

/**
 * Reads the meeting details a LAN host answers a discovery query with: the map that
 * RequestFactory.broadcastInfoRequest builds (code 5), and hands them to the connection's
 * listeners, which authenticate when they are the meeting that was asked for.
 */
public final class MeetingInfoHandler extends ResponseHandler {

    public MeetingInfoHandler(int code, Object data, ServerConnection participant) {
        super(code, data, participant);
    }

    @Override
    protected void handleResponse(int code, Object data) {
        getParticipant().getListeners().setMeetingInfo(getParticipant(), parseMeeting(data));
    }

    /** The details in the payload map; null when the payload is not a map. */
    public static MeetingDetails parseMeeting(Object payload) {
        if (!(payload instanceof Map)) {
            return null;
        }
        Map<?, ?> params = (Map<?, ?>) payload;
        MeetingDetails details = new MeetingDetails();
        details.setUserId(text(params, "hostUserName"));
        details.setConnectionType(text(params, "broadcastType"));
        details.setMeetingId(text(params, "meetingId"));
        details.setOnlineMeetingId(text(params, "onlineMeetingId"));
        details.setDocumentId(text(params, "documentId"));
        details.setFileName(text(params, "fileName"));
        details.setMeetingType(text(params, "meetingType"));
        details.setMeetingTitle(text(params, "meetingTitle"));
        details.setDeviceId(text(params, "hostId"));
        if (params.get("createDt") != null) {
            details.setCreateDate(CommonUtils.parseTimestamp(text(params, "createDt")));
        }
        if (params.get("schedule") != null) {
            details.setSchedule(CommonUtils.parseTimestamp(text(params, "schedule")));
        }
        if (params.get("NET_PROTOCOL_VERSION") != null) {
            details.setNetProtocolVersion((int) Double.parseDouble(text(params, "NET_PROTOCOL_VERSION")));
        }
        return details;
    }

    private static String text(Map<?, ?> params, String key) {
        Object value = params.get(key);
        return value == null ? null : value.toString();
    }
}
