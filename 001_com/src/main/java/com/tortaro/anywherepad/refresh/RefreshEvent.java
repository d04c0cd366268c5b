/*
 * Event data for a refresh request, with flags stored under EventKeys. The no-argument form marks
 * the request as not manual. The AtomicBoolean form also marks it not manual and stores the given
 * AtomicBoolean under the background key.
 */
package com.tortaro.anywherepad.refresh;

import com.tortaro.anywherepad.actionitem2.EventKeys;
import com.tortaro.azelf.event.data.EventData;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

public class RefreshEvent extends EventData implements Serializable
{
    private static final long serialVersionUID = 3284260231045677770L;
    
    public RefreshEvent() 
    {
        this(false);
    }

    public RefreshEvent(boolean isManualRefresh) 
    {
        set(EventKeys.MANUAL_REFRESH, isManualRefresh);
    }

    public RefreshEvent(AtomicBoolean backgroundBoolean)
    {
        set(EventKeys.BACKGROUND_BOOLEAN, backgroundBoolean);
        set(EventKeys.MANUAL_REFRESH, false);
    }
}
