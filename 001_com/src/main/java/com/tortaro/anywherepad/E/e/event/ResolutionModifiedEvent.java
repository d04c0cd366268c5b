/*
 * Event data that pairs a resolution id with its last-modified long value, stored under
 * "resolutionId" and "resLastModDt".
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.azelf.event.data.EventData;

public class ResolutionModifiedEvent extends EventData {

    private static final long serialVersionUID = 6834610090457749905L;

    public ResolutionModifiedEvent(String resId, long resLastModDt) {
        set("resolutionId", resId);
        set("resLastModDt", resLastModDt);
    }
}
