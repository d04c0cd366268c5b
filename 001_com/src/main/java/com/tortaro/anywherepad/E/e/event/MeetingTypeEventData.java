/*
 * Event payload that pairs a resolution id with a meeting type string, stored under the keys
 * resolutionId and meetingType.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.azelf.event.data.EventData;

public class MeetingTypeEventData extends EventData {

    private static final long serialVersionUID = -8009119403949000143L;

    public MeetingTypeEventData(String resolutionId, String meetingType) {
        set("resolutionId", resolutionId);
        set("meetingType", meetingType);
    }

}
