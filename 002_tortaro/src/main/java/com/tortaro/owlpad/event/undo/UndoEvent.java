/*
 * One undoable action tied to a page. It is run through doUndo with the owning tracker paused, so
 * the undo itself is not recorded as a new event.
 */
package com.tortaro.owlpad.event.undo;

public abstract class UndoEvent {
    protected int pageNo;
    private UndoTracker tracker;

    public UndoEvent() {
        // Without a page, the event reports page -1.
        this(-1);
    }

    public UndoEvent(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageNo() {
        return pageNo;
    }

    abstract protected void undo();
    abstract protected void broadcast();
    abstract protected boolean isBroadcasting();

    /**
     * The tracker must be set first; tracking restarts in finally even when undo or broadcast
     * throws.
     */
    public void doUndo() {
        tracker.stopUndoTracking();
        try {
            undo();
            if(isBroadcasting()) {
                broadcast();
            }
        } finally {
            tracker.startUndoTracking();
        }
    }

    public void setTracker(UndoTracker tracker) {
        this.tracker = tracker;
    }

    public UndoTracker getTracker() {
        return tracker;
    }
}
