/*
 * Event data that carries a Meeting under the key "resolution". It also has a closeOnDismiss flag,
 * held in a field, that starts true and can be cleared with setCloseOnDismiss.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.azelf.event.data.EventData;

public class ResolutionPromptEvent extends EventData {

    private boolean closeOnDismiss = true;

    public ResolutionPromptEvent(Meeting resolution) {
        set("resolution", resolution);
    }

    public void setCloseOnDismiss(boolean closeOnDismiss) {
        this.closeOnDismiss = closeOnDismiss;
    }

    public boolean isCloseOnDismiss() {
        return this.closeOnDismiss;
    }

}
