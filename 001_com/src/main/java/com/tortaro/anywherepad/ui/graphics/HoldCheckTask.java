package com.tortaro.anywherepad.ui.graphics;

import java.util.concurrent.Callable;

/**
 * Notifies the tracker of a hold tick if the mouse is still held when the task runs.
 */
class HoldCheckTask implements Callable {
    private final MouseEventWrapper event;
    final HeldMouseTracker owner;

    HoldCheckTask(final HeldMouseTracker parent, MouseEventWrapper mouseEvent) {
        owner = parent;
        event = mouseEvent;
    }
    /**
     * Runs on the scheduler thread; if the hold has already ended, nothing is called.
     */
    public Void runHoldCheck() {
        if (owner.isHeld()) {
            owner.onHoldTick(event);
        }
        return null;
    }

    @Override
    public Object call() {
        return runHoldCheck();
    }
}
