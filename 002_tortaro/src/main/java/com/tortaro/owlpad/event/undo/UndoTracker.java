package com.tortaro.owlpad.event.undo;

import com.tortaro.anywherepad.AnywherePadControl;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.annotations.freehand.PadFreehandAnnotation;
import com.tortaro.owlpad.annotations.freehand.PadFreehandPageAnnotations;
import com.tortaro.owlpad.event.undo.annotation.freehand.FreehandUndoEvent;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.event.viewer.data.ViewerPageDataEvent;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;

import java.util.Stack;

/**
 * Checks the undo events for viewer data
 *
 */
public class UndoTracker implements Cloneable{

    /**
     * Stack holding the tracked undo events
     *
     */
    static class UndoEventStack extends Stack <UndoEvent> {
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

    public UndoTracker(boolean isSharedTracker, ViewerEventManager eventManager) {
        // The flag is set from the value passed in.
        this.isSharedTracker = isSharedTracker;
        this.eventManager = eventManager;
        this.undoEvents = new UndoEventStack();
        startUndoTracking();
    }

    public UndoTracker(UndoTracker undoTracker) {
        this.isSharedTracker = undoTracker.isSharedTracker;
        this.eventManager = undoTracker.eventManager;
        // The stack is copied, so pushes and pops on the copy do not affect the original; the
        // event objects themselves are shared. Note that a copied event still points at the
        // tracker that added it.
        this.undoEvents = undoTracker.undoEvents.clone();
        startUndoTracking();
    }

    /**
     * Check to see whether there are any undo events
     *
     * @return true if there are no undo events
     */
    public boolean isEmpty() {
        return undoEvents.isEmpty();
    }

    public void addHighlightEvent(UndoEvent highlightEvent) {
        addUndoEvent(highlightEvent);
    }

    /**
     * Adds a freehand event to undo list
     *
     * @param freehandPageAnnotations
     * @param freehandAnnotation
     * @param freehandPageOtherLayerAnnotations
     * @param freehandAlternateAnnotation
     * @param pageNo
     */
    public void addFreehandEvent(PadFreehandPageAnnotations freehandPageAnnotations,
                                   PadFreehandAnnotation freehandAnnotation,
                                   PadFreehandPageAnnotations freehandPageOtherLayerAnnotations,
                                   PadFreehandAnnotation freehandAlternateAnnotation,
                                   int pageNo) {
        UndoEvent undoEvent = new FreehandUndoEvent(freehandPageAnnotations, freehandAnnotation,
                                                    freehandPageOtherLayerAnnotations, freehandAlternateAnnotation,
                                                    pageNo);
        addUndoEvent(undoEvent);
    }

    public void addPostItEvent(UndoEvent postItEvent) {
        addUndoEvent(postItEvent);
    }

    /**
     * Adds an event to the stack if the stack is currently tracking events, keeping only
     * the last MAX_UNDO events, and broadcasts a change in undo list.
     *
     * @param event
     */
    private void addUndoEvent(UndoEvent event) {
        event.setTracker(this);
        // setTracker runs even when tracking is off. The change event fires in either case.
        if(isTracking) {
            undoEvents.push(event);

            // Removes the oldest entry at the bottom of the stack, so only the newest 10 events
            // are kept.
            if (undoEvents.size() > MAX_UNDO) {
                undoEvents.remove(0);
            }
        }
        triggerUndoChangeEvent();
    }

    public UndoEvent doUndo() {
        if(!undoEvents.isEmpty()) {
            UndoEvent undoEvent = undoEvents.pop();

            // The current page is saved before the undo, because the undo may move the viewer to
            // the affected page.
            final int oldPageNo = SWTUtils.getViewer().getData().getLocalPageNo();
            final int pageNo = undoEvent.getPageNo();

            undoEvent.doUndo();

            // reload the annotations of the affected page
            eventManager.fireViewerDataEvent(
                new ViewerPageDataEvent(this, ViewerPageDataEvent.ANNOTATION_UNDO_CHANGE, pageNo, null, null)
            );
            triggerUndoChangeEvent();

            ViewerData data = SWTUtils.getViewer().getData();

            if(!data.isSpeaker()) {
                // For non-speakers the saved page is restored after the queued events have run, so
                // the reload of the affected page does not leave the viewer on that page.
                AnywherePadControl.callAfterAllEvents(new Runnable() {
                    @Override
                    public void run() {
                        SWTUtils.getViewer().getData().setLocalPageNo(oldPageNo);
                    }
                });
            }
            return undoEvent;
        }
        return null;
    }

    private void triggerUndoChangeEvent() {
        eventManager
            .fireViewerDataEvent(new ViewerDataEvent(this, ViewerDataEvent.UNDO_STACK_STATE_CHANGE, null, null));
    }

    public void startUndoTracking() {
        this.isTracking = true;
    }

    public void stopUndoTracking() {
        this.isTracking = false;
    }

   /**
    * Clears the undo stack
    */
    public void resetUndo() {
        undoEvents.clear();
        triggerUndoChangeEvent();
        // Tracking is turned back on, in case a reset happens while it is stopped.
        startUndoTracking();
    }


    /**
     * Clears all the undo events
     */
    public void dispose() {
        // Unlike resetUndo, this fires no change event and leaves the tracking state as it is.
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
