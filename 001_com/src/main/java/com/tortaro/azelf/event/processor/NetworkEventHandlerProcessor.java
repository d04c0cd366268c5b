package com.tortaro.azelf.event.processor;

import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventHandlerMapping;
import com.tortaro.azelf.event.NetworkEvent;
import com.tortaro.azelf.event.common.EventHandlerMapping;

import java.util.concurrent.ExecutorService;

/**
 * <p>Processes {@link NetworkEvent} instances, by extending {@link HandlerExecutorEventProcessor}.</p>
 *
 * <p>See {@link HandlerExecutorEventProcessor} for an explanation on the details of the event processor and
 * event handler interaction.</p>
 *
 * <p>This class extends {@link HandlerExecutorEventProcessor} and implements {@link IEventProcessor}.</p>
 */
public class NetworkEventHandlerProcessor extends HandlerExecutorEventProcessor
{
    //==================================================================================================================
    // CONSTRUCTORS
    //==================================================================================================================

    /**
     * <p>Creates a new {@link NetworkEventHandlerProcessor} instance, passing the specified arguments to
     * {@link HandlerExecutorEventProcessor}'s constructor.</p>
     *
     * @param map      the {@link IEventHandlerMapping} instance to be fed into the parent class's constructor
     * @param executor the {@link ExecutorService} instance to be fed into the parent class's constructor
     */
    public NetworkEventHandlerProcessor(EventHandlerMapping map, ExecutorService executor)
    {
        // The more specific overload for EventHandlerMapping; because both constructors match, a
        // literal null map is an ambiguous call and does not compile.
        super(map, executor);
    }

    /**
     * <p>Creates a new {@link NetworkEventHandlerProcessor} instance, passing the specified arguments to
     * {@link HandlerExecutorEventProcessor}'s constructor.</p>
     *
     * @param map      the {@link IEventHandlerMapping} instance to be fed into the parent class's constructor
     * @param executor the {@link ExecutorService} instance to be fed into the parent class's constructor
     */
    public NetworkEventHandlerProcessor(IEventHandlerMapping map, ExecutorService executor)
    {
        // A null executor makes the parent create a cached thread pool.
        super(map, executor);
    }

    //==================================================================================================================
    // SUPER CLASS OVERRIDES
    //==================================================================================================================

    /**
     * <p>Processes the given {@link IEvent} instance before it is passed to the handlers. No processing is done
     * for {@link NetworkEvent} instances.</p>
     *
     * <p>This {@link NetworkEventHandlerProcessor} instance calls this method when this {@link
     * NetworkEventHandlerProcessor} instance receives the given {@link IEvent} instance from the
     * {@link IEventListenerSubject} instance it listens to.</p>
     *
     * <p>Events are then passed down to any and all corresponding {@link IEventHandler} instances linked to this
     * {@link NetworkEventHandlerProcessor} instance.</p>
     *
     * @param event the {@link IEvent} instance to be processed by this {@link NetworkEventHandlerProcessor}
     * instance
     */
    @Override
    public void processEvent(IEvent event)
    {
        if (event instanceof NetworkEvent)
        {
            // The cast succeeds whenever the check passes and leaves the event as it is, so
            // handlers get it exactly as raised.
            @SuppressWarnings("unused")
            NetworkEvent e = (NetworkEvent) event;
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
        // instanceof is false for null, so a null event is never valid.
        return (event instanceof NetworkEvent);
    }
}
