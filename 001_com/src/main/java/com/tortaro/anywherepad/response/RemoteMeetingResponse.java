/*
 * Holds a parsed remote-meeting reply from RemoteMeetingDigester: status, code and message text
 * plus the meeting details.
 */
package com.tortaro.anywherepad.response;

import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.marker.Marker;

public class RemoteMeetingResponse implements Marker {
    private String status;
    private String code;
    private String message;

    /**
     * Stays null when the reply has no remote_meeting element; with several, the last one set
     * wins.
     */
    private RemoteMeetingDetails meetingDetails;

    public String getStatus() {
        return status;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public RemoteMeetingDetails getMeetingDetails() {
        return meetingDetails;
    }

    public void setMeetingDetails(final RemoteMeetingDetails meetingDetails) {
        this.meetingDetails = meetingDetails;
    }
}
