package com.tortaro.azelf.event.common;

import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventFilter;
import com.tortaro.azelf.core.IEventHandler;
import com.tortaro.azelf.core.IEventHandlerFactory;
import com.tortaro.azelf.core.IEventHandlerMapping;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>Facilitates communication between the Event Dispatcher and Event Handler classes.</p>
 *
 * <p>An {@link EventHandlerMapping} instance is essentially a map of {@link IEventFilter} instances to sets of
 * {@link IEventHandler} classes.</p>
 *
 * <p>An {@link EventHandlerMapping} also has an {@link IEventHandlerFactory} to help create new instances of the
 * {@link IEventHandler} classes, which are used in {@link #getHandlersForEvent(IEvent)}.</p>
 *
 * <p>This class implements {@link IEventHandlerMapping}.</p>
 */
public class EventHandlerMapping implements IEventHandlerMapping
{
    //==================================================================================================================
    // FIELDS
    //==================================================================================================================

    /** The {@link Map} that backs the {@link EventHandlerMapping} instance. */
    private Map<IEventFilter, Set<Class<? extends IEventHandler>>> map;

    /** The {@link IEventHandlerFactory} instance backing this {@link EventHandlerMapping} instance. */
    private IEventHandlerFactory factory;

    //==================================================================================================================
    // CONSTRUCTORS
    //==================================================================================================================

    /**
     * Creates a new {@link EventHandlerMapping} instance, using the given {@link IEventHandlerFactory} instance.
     *
     * @param factory the {@link IEventHandlerFactory} instance to back this {@link EventHandlerMapping} instance
     */
    public EventHandlerMapping(IEventHandlerFactory factory)
    {
        // Kept for getHandlersForEvent, which asks it for a new handler instance for every
        // matching class on every call.
        this.factory = factory;
        // A concurrent map lets getHandlersForEvent walk the entry set while filters are added or
        // removed on other threads without a ConcurrentModificationException. Being a
        // ConcurrentHashMap, it rejects a null filter as a key.
        this.map = new ConcurrentHashMap<IEventFilter, Set<Class<? extends IEventHandler>>>();
    }

    //==================================================================================================================
    // METHODS
    //==================================================================================================================

    /**
     * <p>Adds a mapping between the given {@link IEventFilter} instance and the {@link IEventHandler}
     * class.</p>
     *
     * @param filter  the {@link IEventFilter} instance to be associated with the given {@link IEventHandler}
     * class
     * @param handler the {@link IEventHandler} class to be associated with the given {@link IEventFilter} instance
     */
    @Override
    public synchronized void addMapping(IEventFilter filter, Class<? extends IEventHandler> handler)
    {
        // The set is created on the first mapping for a filter. Filters are matched by their
        // equals and hashCode, so removing a mapping needs an equal filter.
        if (this.map.containsKey(filter) == false)
        {
            this.map.put(filter, Collections.newSetFromMap(
                    new ConcurrentHashMap<Class<? extends IEventHandler>, Boolean>()));
        }

        Set<Class<? extends IEventHandler>> set = this.map.get(filter);
        // Set semantics: adding the same handler class twice under one filter leaves a single
        // entry.
        set.add(handler);
    }

    /**
     * <p>Returns a {@link List} of new {@link IEventHandler} instances for all handler classes whose
     * {@link IEventFilter} accepts the given {@link IEvent} instance.</p>
     *
     * @param event the {@link IEvent} instance to be used to get all the {@link IEventHandler} instances associated
     * with it
     *
     * @return a {@link List} of all {@link IEventHandler} instances associated with the given {@link IEvent}
     * instance
     */
    @Override
    public List<IEventHandler> getHandlersForEvent(IEvent event)
    {
        // A new list is built on each call; an event that no filter accepts yields an empty list,
        // never null.
        List<IEventHandler> list = new ArrayList<IEventHandler>();
        for (Map.Entry<IEventFilter, Set<Class<? extends IEventHandler>>> entry : this.map.entrySet())
        {
            IEventFilter filter = entry.getKey();
            // Every accepting filter contributes its handlers, so a class mapped under two
            // accepting filters is instantiated and run twice. The order follows the map's
            // iteration order, which is not fixed.
            if (filter.isValidEvent(event))
            {
                Set<Class<? extends IEventHandler>> handlers = entry.getValue();
                for (Class<? extends IEventHandler> handler : handlers)
                {
                    // New instances on every call mean no handler object is shared between two
                    // events.
                    list.add(this.factory.newInstance(handler));
                }
            }
        }
        return list;
    }

    /**
     * <p>Removes any and all mappings associated with the given {@link IEventFilter} instance.</p>
     *
     * @param filter the {@link IEventFilter} instance to be used to remove the mappings
     */
    @Override
    public synchronized void removeMapping(IEventFilter filter)
    {
        // Drops the filter together with all its handler classes; an unknown filter is a no-op.
        this.map.remove(filter);
    }

    /**
     * <p>Removes the mapping between the given {@link IEventFilter} instance and the {@link IEventHandler}
     * class, if any. The filter itself is removed once it has no handler classes left.</p>
     *
     * @param filter  the {@link IEventFilter} instance to be dissociated with the given {@link IEventHandler}
     * class
     * @param handler the {@link IEventHandler} class to be dissociated with the given {@link IEventFilter}
     * instance
     */
    @Override
    public synchronized void removeMapping(IEventFilter filter, Class<? extends IEventHandler> handler)
    {
        if (this.map.containsKey(filter))
        {
            Set<Class<? extends IEventHandler>> set = this.map.get(filter);
            if (set.contains(handler))
            {
                set.remove(handler);
            }

            // An emptied set is removed along with its filter, so the map holds only filters that
            // still have handlers.
            if (set.isEmpty())
            {
                this.removeMapping(filter);
            }
        }
    }
}
