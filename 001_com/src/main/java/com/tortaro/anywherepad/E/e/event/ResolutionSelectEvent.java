/*
 * Event data that carries only a resolution id under "resolutionId" and adds no methods of its
 * own.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.azelf.event.data.EventData;

public class ResolutionSelectEvent extends EventData {

    private static final long serialVersionUID = 1788239152179560861L;

    public ResolutionSelectEvent(final String resId) {
        set("resolutionId", resId);
    }
}
