package com.tortaro.azelf.event.processor;

import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventHandlerMapping;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.common.EventHandlerMapping;

import java.util.concurrent.ExecutorService;

/**
 * <p>Processes {@link DatabaseEvent} instances, by extending {@link HandlerExecutorEventProcessor}.</p>
 *
 * <p>See {@link HandlerExecutorEventProcessor} for an explanation on the details of the event processor and event
 * handler interaction.</p>
 *
 * <p>This class extends {@link HandlerExecutorEventProcessor} and implements {@link IEventProcessor}.</p>
 */
public class DatabaseEventHandlerProcessor extends HandlerExecutorEventProcessor
{
    //==================================================================================================================
    // CONSTRUCTORS
    //==================================================================================================================

    /**
     * <p>Creates a new {@link DatabaseEventHandlerProcessor} instance, passing the specified arguments to
     * {@link HandlerExecutorEventProcessor}'s constructor.</p>
     *
     * @param map      the {@link IEventHandlerMapping} instance to be fed into the parent class's constructor
     * @param executor the {@link ExecutorService} instance to be fed into the parent class's constructor
     */
    public DatabaseEventHandlerProcessor(EventHandlerMapping map, ExecutorService executor)
    {
        // Both constructors fit an EventHandlerMapping argument, and this more specific one wins;
        // a literal null map does not compile because the call is ambiguous.
        super(map, executor);
    }

    /**
     * <p>Creates a new {@link DatabaseEventHandlerProcessor} instance, passing the specified arguments to
     * {@link HandlerExecutorEventProcessor}'s constructor.</p>
     *
     * @param map      the {@link IEventHandlerMapping} instance to be fed into the parent class's constructor
     * @param executor the {@link ExecutorService} instance to be fed into the parent class's constructor
     */
    public DatabaseEventHandlerProcessor(IEventHandlerMapping map, ExecutorService executor)
    {
        // A null executor makes the parent fall back to a cached thread pool.
        super(map, executor);
    }

    //==================================================================================================================
    // SUPER CLASS OVERRIDES
    //==================================================================================================================

    /**
     * <p>Processes the given {@link IEvent} instance before it is passed to the handlers. No processing is done
     * for {@link DatabaseEvent} instances.</p>
     *
     * <p>This {@link DatabaseEventHandlerProcessor} instance calls this method when this {@link
     * DatabaseEventHandlerProcessor} instance receives the given {@link IEvent} instance from the
     * {@link IEventListenerSubject} instance it listens to.</p>
     *
     * <p>Events are then passed down to any and all corresponding {@link IEventHandler} instances linked to this
     * {@link DatabaseEventHandlerProcessor} instance.</p>
     *
     * @param event the {@link IEvent} instance to be processed by this {@link DatabaseEventHandlerProcessor}
     * instance
     */
    @Override
    public void processEvent(IEvent event)
    {
        //Nothing special here, but exists for completeness.
        if (event instanceof DatabaseEvent)
        {
            // The cast can never fail after the instanceof check. Nothing on the event is changed,
            // so handlers receive it exactly as raised.
            @SuppressWarnings("unused")
            DatabaseEvent e = (DatabaseEvent) event;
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
        // A null event is never valid, since instanceof is false for null.
        return (event instanceof DatabaseEvent);
    }
}
