package com.tortaro.azelf.event.processor;

import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventHandlerMapping;
import com.tortaro.azelf.event.ErrorEvent;

import java.util.concurrent.ExecutorService;

/**
 * <p>Processes {@link ErrorEvent} instances, by extending {@link HandlerExecutorEventProcessor}.</p>
 *
 * <p>See {@link HandlerExecutorEventProcessor} for an explanation on the details of the event processor and
 * event handler interaction.</p>
 *
 * <p>This class extends {@link HandlerExecutorEventProcessor} and implements {@link IEventProcessor}.</p>
 */
public class ErrorEventHandlerProcessor extends HandlerExecutorEventProcessor
{
    //==================================================================================================================
    // CONSTRUCTORS
    //==================================================================================================================

    /**
     * <p>Creates a new {@link ErrorEventHandlerProcessor} instance, passing the specified arguments to
     * {@link HandlerExecutorEventProcessor}'s constructor.</p>
     *
     * @param map      the {@link IEventHandlerMapping} instance to be fed into the parent class's constructor
     * @param executor the {@link ExecutorService} instance to be fed into the parent class's constructor
     */
    public ErrorEventHandlerProcessor(IEventHandlerMapping map, ExecutorService executor)
    {
        // Only one constructor is offered; a null executor still selects the parent's cached
        // thread pool.
        super(map, executor);
    }

    //==================================================================================================================
    // SUPER CLASS OVERRIDES
    //==================================================================================================================

    /**
     * <p>Processes the given {@link IEvent} instance before it is passed to the handlers. No processing is done
     * for {@link ErrorEvent} instances.</p>
     *
     * <p>This {@link ErrorEventHandlerProcessor} instance calls this method when this {@link
     * ErrorEventHandlerProcessor} instance receives the given {@link IEvent} instance from the {@link
     * IEventListenerSubject} instance it listens to.</p>
     *
     * <p>Events are then passed down to any and all corresponding {@link IEventHandler} instances linked to
     * this {@link ErrorEventHandlerProcessor} instance.</p>
     *
     * @param event the {@link IEvent} instance to be processed by this {@link ErrorEventHandlerProcessor} instance
     */
    @Override
    public void processEvent(IEvent event)
    {
        //Nothing special here, but exists for completeness.
        if (event instanceof ErrorEvent)
        {
            // The event passes through unchanged; the cast has no effect beyond the type it
            // declares.
            @SuppressWarnings("unused")
            ErrorEvent e = (ErrorEvent) event;
        }
    }

    /**
     * <p>Returns whether or not the given {@link IEvent} instance can be processed by this instance.</p>
     *
     * @param event the {@link IEvent} instance to be evaluated for validity
     *
     * @return whether or not the given {@link IEvent} instance can be processed by this instance
     */
    @Override
    public boolean isValidEvent(IEvent event)
    {
        // Accepts ErrorEvent and its subclasses only; null is rejected by instanceof.
        return (event instanceof ErrorEvent);
    }
}
