/*
 * Event data that stores a resolution id, a Resolution row object and a meeting type under
 * "resolutionId", "resolutionRow" and "meetingType" in the keyed store.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.anywherepad.meeting2.Resolution;
import com.tortaro.azelf.event.data.EventData;

public class ResolutionRowEvent extends EventData {

    private static final long serialVersionUID = -782127040402500439L;

    public ResolutionRowEvent(String resId, Resolution resolutionRow, String meetingType) {
        set("resolutionId", resId);
        set("resolutionRow", resolutionRow);
        set("meetingType", meetingType);
    }
}
