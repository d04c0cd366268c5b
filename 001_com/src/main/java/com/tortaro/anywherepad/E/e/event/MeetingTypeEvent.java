/*
 * Event data that stores a meeting type and an initial-load flag under "meetingType" and
 * "initialLoad", the same keys the single-value events use.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.azelf.event.data.EventData;

public class MeetingTypeEvent extends EventData {

    private static final long serialVersionUID = -6418492879957784175L;

    public MeetingTypeEvent(String meetingType, boolean initialLoad) {
        set("meetingType", meetingType);
        set("initialLoad", initialLoad);
    }

}
