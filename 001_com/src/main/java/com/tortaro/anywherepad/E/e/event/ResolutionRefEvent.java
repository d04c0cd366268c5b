/*
 * Event data that pairs a ResolutionDisplayer with a resolution id; both are held in final fields
 * rather than the keyed store.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.anywherepad.overlay.ResolutionDisplayer;
import com.tortaro.azelf.event.data.EventData;

import java.util.Objects;

public class ResolutionRefEvent extends EventData {
    
    private final ResolutionDisplayer ref;
    
    private final String key;
    
    public ResolutionRefEvent(final ResolutionDisplayer ref, final String resolutionId) {
        super();
        // requireNonNull throws NullPointerException for a null displayer or id, so getRef and
        // getKey never return null.
        this.ref = Objects.requireNonNull(ref);
        this.key = Objects.requireNonNull(resolutionId);
    }

    public ResolutionDisplayer getRef() {
        return ref;
    }

    public String getKey() {
        return key;
    }
}
