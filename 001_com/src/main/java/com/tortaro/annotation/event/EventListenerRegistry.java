package com.tortaro.annotation.event;

import javax.swing.event.EventListenerList;

/**
 * Registry of listeners for an observable object. When observed objects declare their corresponding listeners, EventListenerRegistry
 * can be used for convenience as main storage of those listeners. Listener references are stored inside a single list for all
 * listener types.
 */
public class EventListenerRegistry extends EventListenerList {

    /**
     * Listeners are keyed by their listener class. getListeners returns a new array, so removing
     * inside a loop over it does not skip entries.
     */
    private static final long serialVersionUID = 8650370716993373815L;
}
