package com.tortaro.azelf.core;

/**
 * An {@link IEventDispatcher} is used to dispatch an {@link IEvent} to one or more
 * mapped {@link IEventListener}s. An {@link IEventDispatcher} itself is also a
 * {@link IEventListener}.
 *
 * One possible use for an {@link IEventDispatcher} is when a subset of an {@link IEventQueue}'s events
 * are processed with a single {@link IEventProcessor}, and another subset is processed with a different
 * {@link IEventProcessor}. The {@link IEventQueue} would dispatch {@link IEvent}s to the {@link IEventDispatcher},
 * which would process the subsets of {@link IEvent}s.
 */
public interface IEventDispatcher extends IEventListenerSubject, IEventListener {

    /**
     * Dispatches the {@link IEvent} to any {@link IEventListener} that has been mapped
     * to receive this event. Any {@link IEventListener}s that can process this event
     * MUST be processed.
     * @param iEvent the {@link IEvent} to dispatch
     */
    void dispatchEvent(IEvent iEvent);

    /**
     * Cancels events chosen by the filter, the same filter form that IEventBus.cancelEvent takes.
     */
    void cancelEvent(IEventFilter iEventFilter);

    /**
     * Listeners added here receive dispatchEvent calls; Liaison adds its five processors this way.
     */
    void addListener(IEventListener iEventListener);

    void removeListener(IEventListener iEventListener);
}
