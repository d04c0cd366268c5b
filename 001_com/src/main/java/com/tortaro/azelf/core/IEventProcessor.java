package com.tortaro.azelf.core;

/**
 * An {@link IEventProcessor} is a pipeline through which {@link IEvent}s pass to the {@link IEventHandler}s.
 * It is responsible for processing an {@link IEvent}, which means that it pushes the {@link IEvent}
 * to the {@link IEventHandler}s mapped to the {@link IEvent}.
 *
 * An {@link IEventProcessor} receives {@link IEvent}s that have been dispatched by {@link IEventQueue}s,
 * {@link IEventDispatcher}s, and {@link IEventBus}s.
 */


public interface IEventProcessor extends IEventListener {

    /**
     * Processes the {@link IEvent}.
     * Processing the {@link IEvent} may include, but is not limited to, pushing the {@link IEvent} to
     * the mapped {@link IEventHandler}s.
     *
     * This method MUST return immediately. Any subclass of {@link IEventProcessor} expects to
     * process events asynchronously, so even in a single Thread implementation, this method must
     * return immediately
     * @param iEvent the event to process
     */
    void processEvent(IEvent iEvent);

    /**
     * Cancellation counterpart of processEvent. Events are chosen by the filter's isValidEvent,
     * the same check used when mapping handlers.
     */
    void cancelEvent(IEventFilter iEventFilter);

}
