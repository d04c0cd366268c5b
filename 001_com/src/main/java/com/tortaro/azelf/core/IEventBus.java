package com.tortaro.azelf.core;

/**
 * An {@link IEventBus} is responsible for the delivery of an {@link IEvent} to
 * an {@link IEventQueue} or {@link IEventDispatcher}. The {@link Application} will raise an {@link IEvent}, which will be
 * sent through the {@link IEventBus}.
 */

public interface IEventBus {
    /**
     * Raises an {@link IEvent}. The bus is responsible for processing and raising
     * the event to an {@link IEventQueue} or {@link IEventDispatcher}.
     * @param iEvent the {@link IEvent}
     */
    void raiseEvent(IEvent iEvent);

    /**
     * Cancels {@link IEvent}s in the bus following the provided {@link IEventFilter}.
     * @param iEventFilter the filter selecting the events to cancel
     */
    void cancelEvent(IEventFilter iEventFilter);
}
