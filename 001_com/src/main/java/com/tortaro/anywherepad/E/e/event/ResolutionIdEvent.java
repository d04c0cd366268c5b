/*
 * Event data that carries only a resolution id under "resolutionId", the key the other resolution
 * events use as well.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.azelf.event.data.EventData;

public class ResolutionIdEvent extends EventData {

    private static final long serialVersionUID = 6243219612523751410L;

    public ResolutionIdEvent(String resId) {
        set("resolutionId", resId);
    }
}
