/*
 * Event data that carries a resolution id under "resolutionId"; the constructor stores nothing
 * else.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.azelf.event.data.EventData;

public class ResolutionRefreshEvent extends EventData {

    private static final long serialVersionUID = -4307151553333927691L;
    
    public ResolutionRefreshEvent(String resId) {
        set("resolutionId", resId);
    }
    
}
