package com.tortaro.azelf.core;

import java.util.List;

/**
 * An {@link IEventHandlerMapping} is used to store and retrieve {@link IEventHandler}
 * {@link IEvent} mappings. Each mapping (otherwise known as an event filter) determines
 * which {@link IEvent}s an {@link IEventHandler} will receive and process.
 *
 */

public interface IEventHandlerMapping {
    /**
     * Maps a handler class, not an instance. Instances come back from getHandlersForEvent, created
     * through the factory.
     */
    void addMapping(IEventFilter iEventFilter, Class<? extends IEventHandler> iEventHandlerClass);
    List<IEventHandler> getHandlersForEvent(IEvent iEvent);
    /**
     * Drops every handler class mapped to the filter; the overload below drops only one class.
     */
    void removeMapping(IEventFilter iEventFilter);
    void removeMapping(IEventFilter iEventFilter, Class<? extends IEventHandler> iEventHandlerClass);
}
