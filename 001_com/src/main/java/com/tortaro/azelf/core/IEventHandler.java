package com.tortaro.azelf.core;

/**
 * A {@link IEventHandler} handles an {@link IEvent} that the mapping bound it to.
 * The execution of an {@link IEventHandler} is dependent on the
 * {@link IEventProcessor} which processed the {@link IEvent}.
 */

public interface IEventHandler {

    /**
     * Handles the event in a way that is considered meaningful by the developer.
     * Often times, the {@link IEventHandler} will simply assemble necessary data
     * then raise a follow up {@link IEvent}. Be cautious about filling this method
     * with too much code, as this may be against the separation of concerns
     * laid out by the Azelf architecture.
     * @param iEvent the event to handle
     */
    void handleEvent(IEvent iEvent);
}
