/*
 * Stores one RemoteMeetingDetails under the "meeting" key, so a meeting can travel as event data.
 */
package com.tortaro.anywherepad.resolution.data;

import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.azelf.event.data.EventData;

public class MeetingEventData extends EventData {

    private static final long serialVersionUID = -5041865691123281777L;

    public MeetingEventData(RemoteMeetingDetails meeting) {
        set("meeting", meeting);
    }

}
