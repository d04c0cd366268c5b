/*
 * Wires the event pipeline at construction. Events raised on the bus pass to a queue, which hands
 * them to a dispatcher holding five processors (logic, network, database, UI, error), and each
 * processor gets the executor supplied for it by ApplicationData. All five processors share one
 * handler mapping, so handler classes added or removed through this object reach every processor.
 * The logic and UI processors also receive the model manager, and the UI processor also receives
 * the view manager.
 */
package com.tortaro.azelf.core;

import com.tortaro.azelf.core.application.ApplicationData;
import com.tortaro.azelf.event.ErrorEvent;
import com.tortaro.azelf.event.bus.QueuedEventBus;
import com.tortaro.azelf.event.common.EventHandlerMapping;
import com.tortaro.azelf.event.common.SimpleEventHandlerFactory;
import com.tortaro.azelf.event.dispatcher.SimpleEventDispatcher;
import com.tortaro.azelf.event.filter.EventFilters;
import com.tortaro.azelf.event.handler.ErrorLogHandler;
import com.tortaro.azelf.event.processor.DatabaseEventHandlerProcessor;
import com.tortaro.azelf.event.processor.ErrorEventHandlerProcessor;
import com.tortaro.azelf.event.processor.LogicEventHandlerProcessor;
import com.tortaro.azelf.event.processor.NetworkEventHandlerProcessor;
import com.tortaro.azelf.event.processor.UIEventHandlerProcessor;
import com.tortaro.azelf.event.queue.QueuelessEventQueue;
import com.tortaro.azelf.model.ModelManager;
import com.tortaro.azelf.view.ViewManager;

/**
 * The {@link com.tortaro.azelf.core.Liaison} constructs and stores references to all essential components
 * needed to process an {@link IEvent}. The {@link com.tortaro.azelf.core.Liaison} is instantiated during
 * {@link Application#initialize(ApplicationData)}.
 *
 */

public class Liaison {

    private EventHandlerMapping eventHandlerMapping;
    private IEventBus eventBus;
    private ViewManager viewManager;
    private ModelManager modelManager;

    public Liaison(ApplicationData applicationData){
        // The shared mapping is given this factory, whose newInstance turns a handler class into
        // an IEventHandler instance.
        IEventHandlerFactory factory = new SimpleEventHandlerFactory();

        eventHandlerMapping = new EventHandlerMapping(factory);
        modelManager = new ModelManager();
        viewManager = new ViewManager();
        LogicEventHandlerProcessor logicEventProcessor = new LogicEventHandlerProcessor(eventHandlerMapping, applicationData.getLogicEventHandlerExecutorService(), modelManager);
        NetworkEventHandlerProcessor networkEventProcessor = new NetworkEventHandlerProcessor(eventHandlerMapping, applicationData.getNetworkEventHandlerExecutorService());
        DatabaseEventHandlerProcessor databaseEventProcessor = new DatabaseEventHandlerProcessor(eventHandlerMapping, applicationData.getDatabaseEventHandlerExecutorService());
        UIEventHandlerProcessor uiEventProcessor = new UIEventHandlerProcessor(eventHandlerMapping, applicationData.getUiEventHandlerExecutorService(), modelManager, viewManager);
        ErrorEventHandlerProcessor errorEventProcessor = new ErrorEventHandlerProcessor(eventHandlerMapping, applicationData.getErrorEventHandlerExecutorService());

        // The bus takes every event through EventFilters.ALL and passes it to this queue.
        IEventQueue eventQueue = new QueuelessEventQueue();
        eventBus = new QueuedEventBus(eventQueue, EventFilters.ALL);

        IEventDispatcher eventDispatcher = new SimpleEventDispatcher();
        eventDispatcher.addListener(logicEventProcessor);
        eventDispatcher.addListener(networkEventProcessor);
        eventDispatcher.addListener(databaseEventProcessor);
        eventDispatcher.addListener(uiEventProcessor);
        eventDispatcher.addListener(errorEventProcessor);

        // Linking the dispatcher to the queue completes the chain; without it the queue has no
        // listener to hand raised events to.
        eventQueue.addListener(eventDispatcher);

        // Registered during construction, so every ErrorEvent instance is mapped to
        // ErrorLogHandler before any application code adds its own mappings.
        eventHandlerMapping.addMapping(EventFilters.instanceOf(ErrorEvent.class), ErrorLogHandler.class);

    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public ViewManager getViewManager() {
        return viewManager;
    }

    public IEventBus getEventBus(){
        return eventBus;
    }

    public EventHandlerMapping getEventHandlerMapping(){
        return eventHandlerMapping;
    }
    /**
     * Delegates to the shared mapping, so the binding takes effect for all five processors.
     */
    public void addEventHandlerMapping(IEventFilter eventFilter, Class<? extends IEventHandler> handlerClass){
        eventHandlerMapping.addMapping(eventFilter, handlerClass);
    }
    public void removeEventHandlerMapping(IEventFilter eventFilter, Class<? extends IEventHandler> handlerClass){
        eventHandlerMapping.removeMapping(eventFilter, handlerClass);
    }

}
