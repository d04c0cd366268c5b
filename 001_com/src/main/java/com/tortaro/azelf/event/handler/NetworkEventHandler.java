package com.tortaro.azelf.event.handler;

import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.event.NetworkEvent;

/**
 * <p>Extends {@link CancellableEventHandler}.</p>
 *
 * <p>This class is designed to handle {@link NetworkEvent} instances</p>
 *
 * <p>Clients of this class should extend this class and override {@link #handleEvent(NetworkEvent)} for handling
 * specific {@link NetworkEvent} instances.</p>
 *
 * <p>To abort the thread and interrupt and stop the event handler instance when a cancel signal is received from a
 * {@link IEventListenerSubject} instance, simply call, at a point where it is ideal to stop further processing,
 * {@link #abortIfCancelled()} to see if an interrupt flag has been set for the {@link Thread} instance the event was
 * handled on.</p>
 *
 * <p>This class implements {@link IEventHandler}. It extends {@link CancellableEventHandler}.</p>
 */
public abstract class NetworkEventHandler extends CancellableEventHandler
{
    //==================================================================================================================
    // METHODS
    //==================================================================================================================

    /**
     * <p>Handles only {@link NetworkEvent} instances, and calls {@link #handleEvent(NetworkEvent)} with the cast
     * event as the argument.</p>
     *
     * @param event the {@link IEvent} instance to be handled by this {@link NetworkEventHandler} instance
     */
    @Override
    public void handleEvent(IEvent event)
    {
        // Other event types fall through without effect.
        if (event instanceof NetworkEvent)
        {
            // The cast picks the abstract NetworkEvent overload; without it this call would
            // recurse into itself.
            this.handleEvent((NetworkEvent) event);
        }
    }

    /**
     * <p>Handles the given {@link NetworkEvent} instance.</p>
     *
     * <p>To abort the thread and interrupt and stop the event handler instance when a cancel signal is received from
     * a {@link IEventListenerSubject} instance, simply call, at a point where it is ideal to stop further processing,
     * {@link #abortIfCancelled()} to see if an interrupt flag has been set for the {@link Thread} instance this 
     * event was handled on.</p>
     *
     * @param event the {@link NetworkEvent} instance to be handled by this {@link NetworkEventHandler}
     * instance
     */
    public abstract void handleEvent(NetworkEvent event);
}
