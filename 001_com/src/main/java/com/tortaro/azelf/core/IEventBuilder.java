package com.tortaro.azelf.core;

import java.io.Serializable;

/**
 * An {@link IEventBuilder} is a convenience class for quickly creating basic events.
 * The event builder is expected to return an {@link IEvent} with a basic {@link IEventCode}
 * and basic {@link IEventData} assigned.
 */
public interface IEventBuilder {
    /**
     * Adds a key-value pair to the event's {@link IEventData}
     * @param key the label for the object
     * @param object the object, which must be Serializable
     * @return the event builder instance
     */
    IEventBuilder set(String key, Serializable object);

    /**
     * Returns an {@link IEvent} with a basic {@link IEventCode}
     * and basic {@link IEventData} determined by the builder instance.
     * @return the built event
     */
    IEvent build();
}
