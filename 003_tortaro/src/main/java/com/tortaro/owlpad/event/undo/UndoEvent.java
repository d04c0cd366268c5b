/*
 * Base class for undoable actions. doUndo pauses the owning tracker's recording, runs the subclass
 * undo, broadcasts it if flagged, then resumes recording.
 */
package com.tortaro.owlpad.event.undo;

public abstract class UndoEvent {
	protected int pageNo;

	private boolean broadcasting;
	private UndoTracker tracker;
	
	public UndoEvent() {
		this(-1);
	}
	
	public UndoEvent(int pageNo) {
		this.pageNo = pageNo;
	}
	
	public int getPageNo() {
		return pageNo;
	}
	
	protected abstract void undo();
	
	protected abstract void broadcast();
	
	public void doUndo() {
		// The tracker must be set before this runs. While tracking is paused, any undo entries
		// added during the revert are not pushed.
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
	
	public void setBroadcasting(boolean broadcasting)
	{
		this.broadcasting = broadcasting;
	}
	
	public boolean isBroadcasting()
	{
		return broadcasting;
	}
	
	public void setTracker(UndoTracker tracker)
	{
		this.tracker = tracker;
	}
	
	public UndoTracker getTracker() {
		return tracker;
	}
	
}
