/*
 * Event payload that stores only a resolution id under the key resolutionId.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.azelf.event.data.EventData;

public class ResolutionRefEventData extends EventData {

    private static final long serialVersionUID = -8298055537056894513L;

    public ResolutionRefEventData(String resolutionId) {
        set("resolutionId", resolutionId);
    }
}
