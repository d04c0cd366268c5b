package com.tortaro.azelf.core;

/**
 * An {@link IEventQueue} stores {@link IEvent}s before sending them to an {@link IEventListener}. {@link IEvent}s sent to the
 * {@link IEventListener} may be ordered according to a certain priority assigned to it, which is provided by the
 * {@link IEventQueue} implementation.
 */

public interface IEventQueue extends IEventListenerSubject {
    void enqueueEvent(IEvent iEvent);
    /**
     * Check hasEvent first. The order events come out in is set by the implementation and may
     * follow a priority.
     */
    IEvent pollEvent();
    boolean hasEvent();
    /**
     * Returns whether the listener was removed, unlike IEventDispatcher.removeListener, which
     * returns nothing.
     */
    boolean removeListener(IEventListener iEventListener);
    void cancelEvent(IEventFilter iEventFilter);
    void addListener(IEventListener iEventListener);
}
