/*
 * Unlike its sibling events, it calls no set and keeps the resolution in a field, so
 * ResolutionReadHandler casts the event data to this type and calls getResolution.
 */
package com.tortaro.anywherepad.resolution.event.data;

import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.azelf.event.data.EventData;

public class ResolutionHolderEvent extends EventData {
    private Meeting resolution;

    public ResolutionHolderEvent(Meeting resolution) {
        this.resolution = resolution;
    }

    public Meeting getResolution() {
        return resolution;
    }

}
