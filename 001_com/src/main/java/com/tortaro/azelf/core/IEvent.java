package com.tortaro.azelf.core;

import java.io.Serializable;

/**
 * An {@link IEvent} is a central component of the Azelf architecture. Events are raised
 * to signal that something of note has occurred. {@link IEventHandler}s subscribe
 * to a filter of events, and are expected to handle {@link IEvent}s based on the {@link IEvent}'s
 * {@link IEventCode}, {@link IEventData}, and whether the {@link IEvent} is synchronous.
 */

public interface IEvent extends Serializable{
    /**
     * Returns the event's {@link IEventCode}.
     * @return the event code
     */
    IEventCode getEventCode();

    /**
     * Returns an {@link IEventData} object associated with this event.
     * @return the associated data
     */
    IEventData getEventData();

    /**
     * Determines if this event is to be handled synchronously.
     * @return whether the event is synchronous
     */
    boolean isSynchronous();

    /**
     * Sets the event's synchronous flag.
     * @param isSynchronous whether the event is synchronous
     */
    void setSynchronous(boolean isSynchronous);
}
