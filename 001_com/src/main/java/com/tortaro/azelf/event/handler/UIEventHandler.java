package com.tortaro.azelf.event.handler;

import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.event.UIEvent;

/**
 * <p>Extends {@link CancellableEventHandler}.</p>
 *
 * <p>This class is designed to handle {@link UIEvent} instances</p>
 *
 * <p>Clients of this class should extend this class and override {@link #handleEvent(UIEvent)} for handling specific
 * {@link UIEvent} instances.</p>
 *
 * <p>To abort the thread and interrupt and stop the event handler instance when a cancel signal is received from a
 * {@link IEventListenerSubject} instance, simply call, at a point where it is ideal to stop further processing,
 * {@link #abortIfCancelled()} to see if an interrupt flag has been set for the {@link Thread} instance the event was
 * handled on.</p>
 *
 * <p>This class implements {@link IEventHandler}. It extends {@link CancellableEventHandler}.</p>
 */
public abstract class UIEventHandler extends CancellableEventHandler
{
    //==================================================================================================================
    // METHODS
    //==================================================================================================================

    /**
     * <p>Handles only {@link UIEvent} instances, and calls {@link #handleEvent(UIEvent)} with the cast event as
     * the argument.</p>
     *
     * @param event the {@link IEvent} instance to be handled by this {@link UIEventHandler} instance
     */
    @Override
    public void handleEvent(IEvent event)
    {
        // Events that are not UIEvent instances are skipped silently.
        if (event instanceof UIEvent)
        {
            // Without the cast, overload resolution would choose this IEvent method again, causing
            // endless recursion.
            this.handleEvent((UIEvent) event);
        }
    }

    /**
     * <p>Handles the given {@link UIEvent} instance.</p>
     *
     * <p>To abort the thread and interrupt and stop the event handler instance when a cancel signal is received from
     * a {@link IEventListenerSubject} instance, simply call, at a point where it is ideal to stop further processing,
     * {@link #abortIfCancelled()} to see if an interrupt flag has been set for the {@link Thread} instance this event
     * was handled on.</p>
     *
     * @param event the {@link UIEvent} instance to be handled by this {@link UIEventHandler} instance
     */
    public abstract void handleEvent(UIEvent event);
}
