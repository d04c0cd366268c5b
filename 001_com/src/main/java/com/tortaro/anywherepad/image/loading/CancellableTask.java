package com.tortaro.anywherepad.image.loading;

/**
 * Cancellation is only a flag, and running tasks must check isCancelled themselves.
 */
public abstract class CancellableTask implements Runnable {
    protected volatile boolean cancelled = false;

    /**
     * Marks the task as cancelled or not cancelled.
     * 
     * @param cancelled true to cancel the task
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
