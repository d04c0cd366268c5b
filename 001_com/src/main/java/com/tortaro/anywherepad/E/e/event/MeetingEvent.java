/*
 * Event data that stores a meeting type string under the key "meetingType" and nothing else.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.azelf.event.data.EventData;

public class MeetingEvent extends EventData {

    private static final long serialVersionUID = -8778312129661561397L;

    public MeetingEvent(String meetingType) {
        set("meetingType", meetingType);
    }
}
