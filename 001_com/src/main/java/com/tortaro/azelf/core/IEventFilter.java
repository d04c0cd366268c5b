package com.tortaro.azelf.core;

/**
 * An {@link IEventFilter} filters an {@link IEvent} based on a combination of
 * its {@link IEventCode} and {@link IEventData}.
 *
 * This filter can be used to control whether an {@link IEvent} is added to an
 * {@link IEventQueue}, if an {@link IEvent} is passed to an {@link IEventProcessor},
 * the {@link IEventHandler}s that handle that
 * {@link IEvent}, etc.
 */
public interface IEventFilter {
    
    /**
     * Returns true when the filter selects the event. The same filters serve for handler mappings
     * and for cancellation.
     */
    boolean isValidEvent(IEvent iEvent);
}
