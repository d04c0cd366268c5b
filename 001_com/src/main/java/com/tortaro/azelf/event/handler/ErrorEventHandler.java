package com.tortaro.azelf.event.handler;

import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.event.ErrorEvent;

/**
 * <p>Extends {@link CancellableEventHandler}.</p>
 *
 * <p>This class is designed to handle {@link ErrorEvent} instances</p>
 *
 * <p>Clients of this class should extend this class and override {@link #handleEvent(ErrorEvent)} for handling
 * specific {@link ErrorEvent} instances.</p>
 *
 * <p>To abort the thread and interrupt and stop the event handler instance when a cancel signal is received from a
 * {@link IEventListenerSubject} instance, simply call, at a point where it is ideal to stop further processing,
 * {@link #abortIfCancelled()} to see if an interrupt flag has been set for the {@link Thread} instance the event was
 * handled on.</p>
 *
 * <p>This class implements {@link IEventHandler}. It extends {@link CancellableEventHandler}.</p>
 */
public abstract class ErrorEventHandler extends CancellableEventHandler
{
    //==================================================================================================================
    // METHODS
    //==================================================================================================================

    /**
     * <p>Handles only {@link ErrorEvent} instances, and calls {@link #handleEvent(ErrorEvent)} with the cast event
     * as the argument.</p>
     *
     * @param event the {@link IEvent} instance to be handled by this {@link ErrorEventHandler} instance
     */
    @Override
    public void handleEvent(IEvent event)
    {
        // Non-error events are dropped here without notice, so a filter that is too wide causes no
        // failure.
        if (event instanceof ErrorEvent)
        {
            // The cast is what routes the call to the ErrorEvent overload; with the IEvent type
            // this call would recurse.
            this.handleEvent((ErrorEvent) event);
        }
    }

    /**
     * <p>Handles the given {@link ErrorEvent} instance.</p>
     *
     * <p>To abort the thread and interrupt and stop the event handler instance when a cancel signal is received from
     * a {@link IEventListenerSubject} instance, simply call, at a point where it is ideal to stop further processing,
     * {@link #abortIfCancelled()} to see if an interrupt flag has been set for the {@link Thread} instance this
     * event was handled on.</p>
     *
     * @param event the {@link ErrorEvent} instance to be handled by this {@link ErrorEventHandler}
     * instance
     */
    public abstract void handleEvent(ErrorEvent event);
}
