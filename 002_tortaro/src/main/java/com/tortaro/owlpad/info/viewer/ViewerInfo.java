package com.tortaro.owlpad.info.viewer;

import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.info.Info;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;

/**
 * This class represents a viewer info base.
 */
public class ViewerInfo implements Info {
    /** The event manager for firing events. */
    protected final ViewerEventManager eventManager;

    /**
     * Constructs a new viewer info using the specified event manager.
     * 
     * @param eventManager
     *            The event manager for firing events.
     */
    public ViewerInfo(final ViewerEventManager eventManager) {
        this.eventManager = eventManager;
    }

    /**
     * @return The viewer event manager for firing events. This will be <tt>null</tt> if the instance was
     *         created with the copy constructor for producing deep copies for snapshotting.
     */
    protected ViewerEventManager getEventManager() {
        return eventManager;
    }

    /**
     * Events always carry this object as the source, so listeners can tell which info instance
     * changed.
     */
    protected void fireViewerDataEvent(final int eventType, final Object oldValue, final Object newValue) {
        ViewerEventManager eventManager = getEventManager();
        if (eventManager == null) {
            // Returning here keeps clones, built with a null manager, from notifying listeners of
            // changes to a copy.
            return; // This is a deep copy produced for snapshotting so no events should be fired.
        }

        // Notify listeners of value change.
        final ViewerDataEvent ev = new ViewerDataEvent(this, eventType, oldValue, newValue);
        eventManager.fireViewerDataEvent(ev);
    }
}
