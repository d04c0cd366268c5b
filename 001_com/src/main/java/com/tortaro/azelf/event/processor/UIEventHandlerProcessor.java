package com.tortaro.azelf.event.processor;

import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventHandlerMapping;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.model.ModelManager;
import com.tortaro.azelf.view.ViewManager;

import java.util.concurrent.ExecutorService;

/**
 * <p>Processes {@link UIEvent} instances, by extending {@link HandlerExecutorEventProcessor}.</p>
 *
 * <p>See {@link HandlerExecutorEventProcessor} for an explanation on the details of the event processor and
 * event handler interaction.</p>
 *
 * <p>This class extends {@link HandlerExecutorEventProcessor} and
 * implements {@link IEventProcessor}.</p>
 */
public class UIEventHandlerProcessor extends HandlerExecutorEventProcessor
{
    //==================================================================================================================
    // FIELDS
    //==================================================================================================================

    /** The {@link ViewManager} instance used by this {@link UIEventHandlerProcessor} instance. */
    private ViewManager viewManager;

    /** The {@link ModelManager} instance used by this {@link UIEventHandlerProcessor} instance. */
    private ModelManager modelManager;

    //==================================================================================================================
    // CONSTRUCTORS
    //==================================================================================================================

    /**
     * <p>Creates a new {@link UIEventHandlerProcessor} instance, passing the given arguments to
     * {@link HandlerExecutorEventProcessor}'s constructor.</p>
     *
     * @param map          the {@link IEventHandlerMapping} instance to be fed into the parent class's constructor
     * @param executor     the {@link ExecutorService} instance to be fed into the parent class's constructor
     * @param modelManager the {@link ModelManager} instance to feed to this instance
     * @param viewManager  the {@link ViewManager} instance to feed to this instance
     */
    public UIEventHandlerProcessor(IEventHandlerMapping map,
                                   ExecutorService executor,
                                   ModelManager modelManager,
                                   ViewManager viewManager)
    {
        // init runs inside this call, before modelManager and viewManager are assigned.
        super(map, executor);
        // processEvent uses both managers for every UIEvent, so a null manager fails on the first
        // one received.
        this.modelManager = modelManager;
        this.viewManager = viewManager;
    }

    //==================================================================================================================
    // SUPER CLASS OVERRIDES
    //==================================================================================================================

    /**
     * <p>Processes the given {@link IEvent} instance by checking if it is a {@link UIEvent} to process and
     * setting the {@link UIEvent}'s model instance from the {@link ModelManager} instance, as well as its
     * {@link ViewManager} instance.</p>
     *
     * <p>This {@link UIEventHandlerProcessor} instance calls this method when this {@link
     * UIEventHandlerProcessor} instance receives the given {@link IEvent} instance from the
     * {@link IEventListenerSubject} instance it listens to.</p>
     *
     * <p>Events are then passed down to any and all corresponding {@link IEventHandler} instances linked to this
     * {@link UIEventHandlerProcessor} instance.</p>
     *
     * @param event the {@link IEvent} instance to be processed by this {@link UIEventHandlerProcessor}
     * instance
     */
    @Override
    public void processEvent(IEvent event)
    {
        if (event instanceof UIEvent)
        {
            UIEvent e = (UIEvent) event;
            // Assigned before any handler is fetched, so handlers on either path see the model.
            // The write happens before submission, which makes it visible to the pool thread.
            e.setModel(this.modelManager.getInstance(e.getModelClass()));
            // Every UIEvent gets the same ViewManager instance given at construction.
            e.setViewManager(this.viewManager);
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
        // Only UIEvent and its subclasses pass; null never does.
        return (event instanceof UIEvent);
    }
}
