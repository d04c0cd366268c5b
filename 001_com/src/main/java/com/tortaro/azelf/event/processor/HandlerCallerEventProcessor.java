package com.tortaro.azelf.event.processor;

import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventHandler;
import com.tortaro.azelf.core.IEventHandlerMapping;
import com.tortaro.azelf.core.IEventListenerSubject;
import com.tortaro.azelf.core.IEventProcessor;

import java.util.List;

/**
 * <p>An {@link IEventProcessor} that executes handlers using {@link #executeHandler(IEventHandler,
 * IEvent)} when {@link #update(IEventListenerSubject, IEvent)} is called.</p>
 *
 * <p>It allows for the primary {@link #update(IEventListenerSubject, IEvent)} to call the following steps in order:
 * </p>
 *
 * <ol>
 *  <li>{@link #processEvent(IEvent)}</li>
 *  <li>{@link #getHandlersForEvent(IEvent)}</li>
 *  <li>{@link #executeHandler(IEventHandler, IEvent)} for each {@link IEventHandler} instance received
 *  from {@link #getHandlersForEvent(IEvent)}</li>
 * </ol>
 *
 * <p>{@link #processEvent(IEvent)} may be implemented to alter the {@link IEvent} instance before it is sent to an
 * {@link IEventHandler} instance.</p>
 *
 * <p>{@link #processEvent(IEvent)} and {@link #isValidEvent(IEvent)} are left abstract, so that subclasses have
 * to declare them.</p>
 *
 * <p>This class implements {@link IEventProcessor}.</p>
 */
public abstract class HandlerCallerEventProcessor implements IEventProcessor
{
    //==================================================================================================================
    // FIELDS
    //==================================================================================================================

    /** The {@link IEventHandlerMapping} instance of this {@link HandlerCallerEventProcessor} instance. */
    private IEventHandlerMapping map;

    //==================================================================================================================
    // CONSTRUCTORS
    //==================================================================================================================

    /**
     * Creates a new {@link HandlerCallerEventProcessor} instance, using the given {@link IEventHandlerMapping}
     * instance.
     *
     * @param map the {@link IEventHandlerMapping} instance to be set to this {@link HandlerCallerEventProcessor}
     */
    public HandlerCallerEventProcessor(IEventHandlerMapping map)
    {
        // The constructor calls the setter, so a subclass override of setHandlerMap runs before
        // that subclass's own fields are initialised.
        this.setHandlerMap(map);
    }

    //==================================================================================================================
    // METHODS
    //==================================================================================================================

    /**
     * <p>Processes the given {@link IEvent} instance received from the observed {@link IEventListenerSubject}
     * instance.</p>
     *
     * <p>This method is called by the {@link IEventListenerSubject} instance the {@link
     * HandlerCallerEventProcessor} instance listens to.</p>
     *
     * <p>After processing, {@link #executeHandlers(IEvent)} is called.</p>
     *
     * <p>Subclasses may freely wrap their {@link IEventHandler} instances in another {@link Callable}
     * instance, the {@link Future} instance of which can be used to cancel the whole processing pipeline,
     * or to simply interrupt the worker thread that runs the {@link Callable} instance, which
     * accomplishes the same thing. The said {@link Future} instance should be mapped to the
     * {@link IEvent} instance it is associated with.</p>
     *
     * @param subject an {@link IEventListenerSubject} instance
     * @param event   the {@link IEvent} instance sent by the given {@link IEventListenerSubject}
     * instance to the {@link HandlerCallerEventProcessor} instance
     *
     */
    @Override
    public void update(IEventListenerSubject subject, IEvent event)
    {
        // processEvent runs first so handlers see whatever it sets, such as the model attached by
        // LogicEventHandlerProcessor. update itself never calls isValidEvent, so filtering is left
        // to the caller.
        this.processEvent(event);
        // Handlers are resolved after processing, so a filter in the mapping can match on values
        // that processEvent set.
        this.executeHandlers(event);
    }

    /**
     * <p>Executes all {@link IEventHandler} instances registered to handle the given {@link IEvent}
     * instance.</p>
     *
     * <p>Subclasses may override this method to modify the way the {@link IEvent} instances are executed by their
     * corresponding {@link IEventHandler} instances.</p>
     *
     * @param event the {@link IEvent} instance the retrieved {@link IEventHandler} instances will use
     */
    protected void executeHandlers(IEvent event)
    {
        // Handlers run in list order. In this class nothing catches their exceptions, so one that
        // throws stops the rest.
        for (IEventHandler handler : this.getHandlersForEvent(event))
        {
            this.executeHandler(handler, event);
        }
    }

    /**
     * <p>Returns all {@link IEventHandler} instances retrieved from the {@link IEventHandlerMapping} instance
     * associated with this {@link HandlerCallerEventProcessor} instance.</p>
     *
     * <p>This method is called by {@link #executeHandlers(IEvent)}.</p>
     *
     * <p>Subclasses may override this method to modify how {@link IEventHandler} instances are retrieved from
     * their {@link IEventHandlerMapping} instances for processing.</p>
     *
     * @param event the {@link IEvent} instance the retrieved {@link IEventHandler} instances will use
     *
     * @return a {@link List} of {@link IEventHandler} instances
     */
    protected List<IEventHandler> getHandlersForEvent(IEvent event)
    {
        // Goes through the getter so that an override of getHandlerMap is honoured.
        return this.getHandlerMap().getHandlersForEvent(event);
    }

    /**
     * <p>Calls {@link IEventHandler#handleEvent(IEvent)} for the given {@link IEventHandler} and
     * {@link IEvent} instances.</p>
     *
     * <p>Subclasses may override this method to alter the way {@link IEventHandler} instances handle their
     * corresponding {@link IEvent} instances.</p>
     *
     * @param handler the {@link IEventHandler} instance to be executed
     * @param event   the {@link IEvent} instance the {@link IEventHandler} instance is to use
     */
    protected void executeHandler(IEventHandler handler, IEvent event)
    {
        // Runs on the calling thread, and any exception propagates straight to the caller.
        handler.handleEvent(event);
    }

    /**
     * <p>Returns the {@link IEventHandlerMapping} instance of this {@link HandlerCallerEventProcessor}
     * instance.</p>
     *
     * @return the {@link IEventHandlerMapping} instance of this {@link HandlerCallerEventProcessor} instance
     */
    public IEventHandlerMapping getHandlerMap()
    {
        // Returns the mapping as last set, with no copy made.
        return this.map;
    }

    /**
     * <p>Sets the {@link IEventHandlerMapping} instance to be associated with this {@link
     * HandlerCallerEventProcessor} instance.</p>
     *
     * @param map the {@link IEventHandlerMapping} instance to be set to this {@link
     * HandlerCallerEventProcessor}
     */
    public void setHandlerMap(IEventHandlerMapping map)
    {
        // Replacing the mapping affects only later calls to getHandlersForEvent; handlers already
        // fetched still run.
        this.map = map;
    }
}
