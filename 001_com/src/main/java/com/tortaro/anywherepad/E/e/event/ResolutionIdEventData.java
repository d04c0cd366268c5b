/*
 * Event payload that stores only a resolution id under the key resolutionId.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.azelf.event.data.EventData;

public class ResolutionIdEventData extends EventData {

    private static final long serialVersionUID = 1801680998204074880L;

    public ResolutionIdEventData(String resolutionId) {
        set("resolutionId", resolutionId);
    }
}
