package com.tortaro.azelf.event.handler;

import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.event.DatabaseEvent;

/**
 * <p>Extends {@link CancellableEventHandler}.</p>
 *
 * <p>This class is designed to handle {@link DatabaseEvent} instances</p>
 *
 * <p>Clients of this class should extend this class and override {@link #handleEvent(DatabaseEvent)} for handling
 * specific {@link DatabaseEvent} instances.</p>
 *
 * <p>To abort the thread and interrupt and stop the event handler instance when a cancel signal is received from a
 * {@link IEventListenerSubject} instance, simply call, at a point where it is ideal to stop further processing,
 * {@link #abortIfCancelled()} to see if an interrupt flag has been set for the {@link Thread} instance the event was
 * handled on.</p>
 *
 * <p>This class implements {@link IEventHandler}. It extends {@link CancellableEventHandler}.</p>
 */
public abstract class DatabaseEventHandler extends CancellableEventHandler
{
    //==================================================================================================================
    // METHODS
    //==================================================================================================================

    /**
     * <p>Handles only {@link DatabaseEvent} instances, and calls {@link #handleEvent(DatabaseEvent)} with the
     * cast event as the argument.</p>
     *
     * @param event the {@link IEvent} instance to be handled by this {@link DatabaseEventHandler} instance
     */
    @Override
    public void handleEvent(IEvent event)
    {
        // Other event types are ignored silently, so a broad filter in the mapping costs only this
        // type check.
        if (event instanceof DatabaseEvent)
        {
            // The cast selects the abstract overload; without it, overload resolution would pick
            // this method again and recurse endlessly.
            this.handleEvent((DatabaseEvent) event);
        }
    }

    /**
     * <p>Handles the given {@link DatabaseEvent} instance.</p>
     *
     * <p>To abort the thread and interrupt and stop the event handler instance when a cancel signal is received from
     * a {@link IEventListenerSubject} instance, simply call, at a point where it is ideal to stop further processing,
     * {@link #abortIfCancelled()} to see if an interrupt flag has been set for the {@link Thread} instance this
     * event was handled on.</p>
     *
     * @param event the {@link DatabaseEvent} instance to be handled by this {@link DatabaseEventHandler}
     * instance
     */
    public abstract void handleEvent(DatabaseEvent event);
}
