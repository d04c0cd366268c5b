/*
 * Event payload that stores only a resolution id under the key resolutionId.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.azelf.event.data.EventData;

public class ResolutionSelectEventData extends EventData {

    private static final long serialVersionUID = 5330372146943369085L;

    public ResolutionSelectEventData(String resolutionId) {
        set("resolutionId", resolutionId);
    }
}
