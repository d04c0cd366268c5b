/*
 * Event data that keeps a resolution id in a final field read by getKey, not in the keyed
 * EventData store; null is accepted.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.azelf.event.data.EventData;

public class ResolutionKeyEvent extends EventData {
    
    private final String key;

    public ResolutionKeyEvent(final String resolutionId) {
        super();
        this.key = resolutionId;
    }

    public String getKey() {
        return key;
    }
}
