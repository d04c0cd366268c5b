/*
 * Event payload that carries a resolution id and a close-wait-window flag, both stored through the
 * inherited set under string keys. It also holds two plain boolean fields, for whether the wait
 * window is open and whether it was cancelled. These fields start false and change only through
 * their setters.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.azelf.event.data.EventData;

public class CloseWaitWindowEventData extends EventData {

    private static final long serialVersionUID = 2346371827587540326L;
    /**
     * These flags are ordinary fields, not set entries, so whatever reads the keyed values does
     * not see them.
     */
    private boolean waitWindowOpen = false, waitWindowCancelled = false;

    public CloseWaitWindowEventData(String resolutionId) {
        // The one-argument form always asks for the wait window to close.
        this(resolutionId, true);
    }

    public CloseWaitWindowEventData(String resolutionId, boolean closeWaitWindow) {
        set("resolutionId", resolutionId);
        set("closeWaitWindow", closeWaitWindow);
    }

    public void setWaitWindowOpen(final boolean waitWindowOpen) {
        this.waitWindowOpen = waitWindowOpen;
    }

    public boolean getWaitWindowOpen() {
        return waitWindowOpen;
    }

    public boolean getWaitWindowCancelled() {
        return waitWindowCancelled;
    }

    public void setWaitWindowCancelled(boolean waitWindowCancelled) {
        this.waitWindowCancelled = waitWindowCancelled;
    }
}
