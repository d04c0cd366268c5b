package com.tortaro.azelf.event.handler;

import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.event.LogicEvent;

/**
 * <p>Extends {@link CancellableEventHandler}.</p>
 *
 * <p>This class is designed to handle {@link LogicEvent} instances</p>
 *
 * <p>Clients of this class should extend this class and override {@link #handleEvent(LogicEvent)} for handling
 * specific {@link LogicEvent} instances.</p>
 *
 * <p>To abort the thread and interrupt and stop the event handler instance when a cancel signal is received from a
 * {@link IEventListenerSubject} instance, simply call, at a point where it is ideal to stop further processing,
 * {@link #abortIfCancelled()} to see if an interrupt flag has been set for the {@link Thread} instance the event was
 * handled on.</p>
 *
 * <p>This class implements {@link IEventHandler}. It extends {@link CancellableEventHandler}.</p>
 */
public abstract class LogicEventHandler extends CancellableEventHandler
{
    //==================================================================================================================
    // METHODS
    //==================================================================================================================

    /**
     * <p>Handles only {@link LogicEvent} instances, and calls {@link #handleEvent(LogicEvent)} with the
     * cast event as the argument.</p>
     *
     * @param event the {@link IEvent} instance to be handled by this {@link LogicEventHandler} instance
     */
    @Override
    public void handleEvent(IEvent event)
    {
        // Anything other than a LogicEvent is ignored, so mapping this handler too broadly only
        // wastes an instance.
        if (event instanceof LogicEvent)
        {
            // Casting selects the LogicEvent overload; passing the IEvent-typed reference would
            // call this method again.
            this.handleEvent((LogicEvent) event);
        }
    }

    /**
     * <p>Handles the given {@link LogicEvent} instance.</p>
     *
     * <p>To abort the thread and interrupt and stop the event handler instance when a cancel signal is received from
     * a {@link IEventListenerSubject} instance, simply call, at a point where it is ideal to stop further processing,
     * {@link #abortIfCancelled()} to see if an interrupt flag has been set for the {@link Thread} instance this
     * event was handled on.</p>
     *
     * @param event the {@link LogicEvent} instance to be handled by this {@link LogicEventHandler}
     * instance
     */
    public abstract void handleEvent(LogicEvent event);
}
