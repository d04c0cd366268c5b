package com.tortaro.azelf.event.processor;

import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventHandlerMapping;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.model.ModelManager;

import java.util.concurrent.ExecutorService;

/**
 * <p>Processes {@link LogicEvent} instances, by extending {@link HandlerExecutorEventProcessor}.</p>
 *
 * <p>See {@link HandlerExecutorEventProcessor} for an explanation on the details of the event processor and
 * event handler interaction.</p>
 *
 * <p>This class extends {@link HandlerExecutorEventProcessor} and implements {@link IEventProcessor}.</p>
 */
public class LogicEventHandlerProcessor extends HandlerExecutorEventProcessor
{
    //==================================================================================================================
    // FIELDS
    //==================================================================================================================

    /** The {@link ModelManager} instance used by this {@link LogicEventHandlerProcessor} instance. */
    private ModelManager modelManager;

    //==================================================================================================================
    // CONSTRUCTORS
    //==================================================================================================================

    /**
     * <p>Creates a new {@link LogicEventHandlerProcessor} instance, passing the given arguments to
     * {@link HandlerExecutorEventProcessor}'s constructor.</p>
     *
     * @param map          the {@link IEventHandlerMapping} instance to be fed into the parent class's constructor
     * @param executor     the {@link ExecutorService} instance to be fed into the parent class's constructor
     * @param modelManager the {@link ModelManager} instance to feed to this instance
     */
    public LogicEventHandlerProcessor(IEventHandlerMapping map, 
                                      ExecutorService executor, 
                                      ModelManager modelManager)
    {
        // Subclass fields are assigned only after super returns, so init, which runs inside super,
        // cannot see modelManager.
        super(map, executor);
        // Must be non-null before the first LogicEvent arrives, because processEvent calls it
        // unconditionally.
        this.modelManager = modelManager;
    }

    //==================================================================================================================
    // SUPER CLASS OVERRIDES
    //==================================================================================================================

    /**
     * <p>Processes the given {@link IEvent} instance by checking if it is a {@link LogicEvent} to process and
     * setting the {@link LogicEvent}'s model instance from the {@link ModelManager} instance.</p>
     *
     * <p>This {@link LogicEventHandlerProcessor} instance calls this method when this {@link
     * LogicEventHandlerProcessor} instance receives the given {@link IEvent} instance from the
     * {@link IEventListenerSubject} instance it listens to.</p>
     *
     * <p>Events are then passed down to any and all corresponding {@link IEventHandler} instances linked to this
     * {@link LogicEventHandlerProcessor} instance.</p>
     *
     * @param event the {@link IEvent} instance to be processed by this {@link LogicEventHandlerProcessor}
     * instance
     */
    @Override
    public void processEvent(IEvent event)
    {
        // Other event types pass through untouched.
        if (event instanceof LogicEvent)
        {
            LogicEvent e = (LogicEvent) event;
            // The model is set before handlers are fetched and run, so both synchronous and
            // asynchronous handlers see it. ExecutorService submission orders this write before
            // the task runs on its pool thread.
            e.setModel(this.modelManager.getInstance(e.getModelClass()));
        }
    }

    /**
     * <p>Returns whether or not the given {@link IEvent} instance can be processed by this instance.</p>
     *
     * @param event the {@link IEvent} instance to be evaluated for validity
     *
     * @return whether or not the given {@link IEvent} instance can be processed by
     * this instance
     */
    @Override
    public boolean isValidEvent(IEvent event)
    {
        // Accepts LogicEvent and its subclasses; null is always rejected.
        return (event instanceof LogicEvent);
    }
}
