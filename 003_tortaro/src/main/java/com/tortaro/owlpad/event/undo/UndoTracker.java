/*
 * Keeps a bounded stack of UndoEvent objects for one viewer and replays the newest one on request.
 * The adders all go through addUndoEvent, which links each event to this tracker and pushes it
 * only while tracking is on; doUndo pops the event, runs it and reports it. Each add, undo and
 * reset fires a viewer data event through the ViewerEventManager. A shared tracker records only
 * when the local client is the speaker, except for freehand strokes, and it broadcasts its undos.
 */
package com.tortaro.owlpad.event.undo;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.annotations.freehand.PadFreehandAnnotation;
import com.tortaro.owlpad.annotations.freehand.PadFreehandPageAnnotations;
import com.tortaro.owlpad.event.undo.annotation.freehand.FreehandUndoEvent;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.event.viewer.data.ViewerPageDataEvent;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;

import java.util.Stack;

public class UndoTracker implements Cloneable {
	/**
	 * A Stack subclass whose clone returns the typed stack, so the copy constructor can duplicate
	 * the entry list. The Vector clone is shallow, so both copies share the same UndoEvent
	 * objects.
	 */
	static class UndoEventStack extends Stack<UndoEvent> {
		private static final long serialVersionUID = -5621090488935535129L;

		@Override
		public synchronized UndoEventStack clone() {
			return (UndoEventStack) super.clone();
		}
	}

	private final UndoEventStack undoEvents;
	private final boolean isSharedTracker;
	private final ViewerEventManager eventManager;
	private boolean isTracking;
	
	private static final int MAX_UNDO = 10;

	public UndoTracker(boolean isSharedTracker,
			ViewerEventManager eventManager) {
		this.isSharedTracker = isSharedTracker;
		this.eventManager = eventManager;

		undoEvents = new UndoEventStack();
		startUndoTracking();
	}

	public UndoTracker(UndoTracker undoTracker) {
		this.isSharedTracker = undoTracker.isSharedTracker;
		this.eventManager = undoTracker.eventManager;

		this.undoEvents = undoTracker.undoEvents.clone();
		startUndoTracking();
	}
	
	public boolean isEmpty() {
		return undoEvents.isEmpty();
	}

	public void addHighlightEvent(UndoEvent highlightEvent) {
		addUndoEvent(highlightEvent);
	}

	public void addFreehandEvent(PadFreehandPageAnnotations freehandPageAnnotations,
			PadFreehandAnnotation freehandAnnotation, int pageNo) {
		UndoEvent undoEvent = new FreehandUndoEvent(freehandPageAnnotations, freehandAnnotation, pageNo);
		addUndoEvent(undoEvent);
	}

	public void addPostItEvent(UndoEvent postItEvent) {
		addUndoEvent(postItEvent);
	}
	
	private void addUndoEvent(UndoEvent undoEvent) {
		undoEvent.setTracker(this);
		// An event is pushed only if tracking is on and one of these holds: the tracker is not
		// shared, the local client is the speaker, or the event is a freehand stroke. Otherwise
		// the event is dropped, but the change event still fires.
		if (isTracking && (!isSharedTracker || isSpeaker()
				|| undoEvent instanceof FreehandUndoEvent)) {
			undoEvents.push(undoEvent);
			// Example: pushing an eleventh event makes the size 11, which is more than 10.
			// remove(0) then drops the oldest entry at the bottom of the stack, leaving the ten
			// newest.
			if(undoEvents.size() > MAX_UNDO) {
				undoEvents.remove(0);
			}
		}
		triggerUndoChangeEvent();
	}

	private boolean isSpeaker() {
		return OutgoingClientConnection.getClient()._isSpeaker();
	}

	public UndoEvent doUndo() {
		if (!undoEvents.isEmpty()) {
			UndoEvent undoEvent = undoEvents.pop();
			undoEvent.setBroadcasting(isSharedTracker);
			int pageNo = undoEvent.getPageNo();
			undoEvent.doUndo();
			// page event type 126: an undo was performed on the page
			eventManager.fireViewerDataEvent(new ViewerPageDataEvent(this,
					126, pageNo, null, null));
			
			triggerUndoChangeEvent();
			return undoEvent;
		}
		return null;
	}
	
	private void triggerUndoChangeEvent() {
		// event type 301: the undo stack changed
		eventManager.fireViewerDataEvent(new ViewerDataEvent(this,
				301, null, null));
	}
	
	public void startUndoTracking() {
		isTracking = true;
	}

	public void stopUndoTracking() {
		isTracking = false;
	}

	public void resetUndo() {
		undoEvents.clear();
		triggerUndoChangeEvent();
		startUndoTracking();
	}
	
	public void dispose() {
		undoEvents.clear();
	}
	
	public boolean isSharedTracker() {
		return isSharedTracker;
	}

	@Override
	public UndoTracker clone() {
		return new UndoTracker(this);
	}
}
