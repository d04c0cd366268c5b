/*
 * Event data that carries one mutable enabled flag, held in a field rather than the keyed store.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.azelf.event.data.EventData;

public class ToggleEvent extends EventData {

    private static final long serialVersionUID = -6806952037035423573L;
    
    private boolean enabled;
    
    /**
     * The no-argument form starts enabled, so it behaves the same as new ToggleEvent(true).
     */
    public ToggleEvent() {
        setEnabled(true);
    }

    public ToggleEvent(boolean enabled) {
        setEnabled(enabled);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
}
