package com.tortaro.azelf.event.dispatcher;

import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventDispatcher;
import com.tortaro.azelf.core.IEventFilter;
import com.tortaro.azelf.core.IEventListener;
import com.tortaro.azelf.core.IEventListenerSubject;
import com.tortaro.azelf.event.filter.EventFilters;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>Forwards the {@link IEvent} instances it receives to its known {@link IEventListener} instances.</p>
 *
 * <p>The {@link IEvent} instances the {@link SimpleEventDispatcher} forwards may or may not go through filtering,
 * depending on the {@link IEventFilter} instance provided at construction time.</p>
 *
 * <p>A received {@link IEvent} instance is only forwarded to the {@link IEventListener} instances if the
 * <code>IEventFilter</code> instance associated with this <code>SimpleEventDispatcher</code> determines
 * that it is valid (i.e. {@link #isValidEvent(IEvent)} is {@code true}).</p>
 *
 * <p>Dispatched {@link IEvent} instances are forwarded to each {@link IEventListener} instance that determines
 * the {@link IEvent} instance is valid.</p>
 *
 * <p>This class implements {@link IEventDispatcher}.</p>
 */
public class SimpleEventDispatcher implements IEventDispatcher
{
    //==================================================================================================================
    // FIELDS
    //==================================================================================================================

    /** The {@link Set} instance containing all {@link IEventListener} instances associated to this instance. */
    private Set<IEventListener> listeners;

    /** The {@link IEventFilter} instance associated to this instance. */
    private IEventFilter filter;

    //==================================================================================================================
    // CONSTRUCTORS
    //==================================================================================================================

    /**
     * <p>Creates a new {@link SimpleEventDispatcher} instance, using {@link EventFilters#ALL} as the
     * {@link IEventFilter} instance.</p>
     *
     * <p>This utilizes a thread-safe {@link Set} instance.</p>
     */
    public SimpleEventDispatcher()
    {
        // ALL accepts every event, so update forwards whatever it receives to the listeners.
        this(EventFilters.ALL);
    }

    /**
     * <p>Creates a new {@link SimpleEventDispatcher} instance, using the given {@link IEventFilter} instance.</p>
     *
     * <p>This utilizes a thread-safe {@link Set} instance.</p>
     *
     * @param filter the {@link IEventFilter} instance to be used in the {@link IEventDispatcher} instance's {@link
     * #isValidEvent(IEvent)} method.
     */
    public SimpleEventDispatcher(IEventFilter filter)
    {
        // The delegated constructor sets filter to ALL until the next line replaces it. A set backed by a
        // ConcurrentHashMap lets listeners be added or removed while dispatchEvent iterates, and
        // rejects a null listener.
        this(Collections.<IEventListener> newSetFromMap(new ConcurrentHashMap<IEventListener, Boolean>()));
        this.filter = filter;
    }

    /**
     * <p>Creates a new {@link SimpleEventDispatcher} instance, using the given {@link Set} instance to back the
     * instance.</p>
     *
     * @param listeners the {@link Set} instance containing all the {@link IEventListener} instances
     */
    public SimpleEventDispatcher(Set<IEventListener> listeners)
    {
        // The given set is used directly, so its own thread-safety decides whether listeners may
        // change during a dispatch. This constructor uses EventFilters.ALL as the filter.
        this.listeners = listeners;
        this.filter = EventFilters.ALL;
    }

    //==================================================================================================================
    // METHODS
    //==================================================================================================================

    /**
     * <p>Dispatches the given {@link IEvent} instance to each {@link IEventListener} instance known to
     * this <code>SimpleEventDispatcher</code> instance that considers the {@link IEvent} instance valid.</p>
     *
     * @param event the {@link IEvent} instance to be dispatched to all {@link IEventListener} instances
     */
    @Override
    public void dispatchEvent(IEvent event)
    {
        // Listeners are visited in the backing set's order, which is not fixed. This dispatcher's
        // own filter is not applied here; update applies it before calling this method.
        for (IEventListener listener : this.listeners)
        {
            // Each listener filters for itself, so one event may reach several listeners or none.
            if (listener.isValidEvent(event))
            {
                // The dispatcher passes itself as the subject, so listeners see it, not the
                // original sender, as the source.
                listener.update(this, event);
            }
        }
    }

    /**
     * <p>Forwards the cancellation of the events matching the given {@link IEventFilter} instance to all the
     * {@link IEventListener} instances known to this <code>SimpleEventDispatcher</code> instance.</p>
     *
     * @param filter the {@link IEventFilter} instance to use to evaluate valid events
     */
    @Override
    public void cancelEvent(IEventFilter filter)
    {
        // Unlike dispatch, cancellation goes to every listener without an isValidEvent check; the
        // filter is passed on without being evaluated here.
        for (IEventListener listener : this.listeners)
        {
            listener.cancelEvent(this, filter);
        }
    }

    /**
     * <p>Adds the given {@link IEventListener} instance to this instance's {@link #listeners} collection.</p>
     *
     * @param listener the {@link IEventListener} instance to be added to the {@link #listeners} collection
     */
    @Override
    public void addListener(IEventListener listener)
    {
        // A set ignores duplicates already; the check only skips a redundant add.
        if (this.listeners.contains(listener) == false)
        {
            this.listeners.add(listener);
        }
    }

    /**
     * <p>Removes the given {@link IEventListener} instance from this instance's {@link #listeners} collection.</p>
     *
     * @param listener the {@link IEventListener} instance to be removed from the {@link #listeners} collection
     */
    @Override
    public void removeListener(IEventListener listener)
    {
        // Removing an unknown listener is a no-op.
        this.listeners.remove(listener);
    }

    /**
     * <p>Returns a {@code boolean} determining whether or not the given {@link IEvent} instance is valid, using the
     * {@link IEventFilter} instance fed at construction time.</p>
     *
     * @param event the {@link IEvent} instance to be checked for validity
     *
     * @return a {@code boolean} determining whether or not the given {@link IEvent} instance is valid
     */
    @Override
    public boolean isValidEvent(IEvent event)
    {
        // Relies on a filter having been assigned at construction.
        return this.filter.isValidEvent(event);
    }

    /**
     * <p>Receives {@link IEvent} instances from other {@link IEventListenerSubject} instances, and forwards them to
     * all known and interested {@link IEventListener} instances, if the received {@link IEvent} is valid as
     * determined by {@link #isValidEvent(IEvent)}.</p>
     *
     * @param subject the {@link IEventListenerSubject} instance that sends the {@link IEvent} instance to the
     * current instance
     * @param event   the {@link IEvent} instance sent by the given {@link IEventListenerSubject} instance
     */
    @Override
    public void update(IEventListenerSubject subject, IEvent event)
    {
        // Events are filtered twice: once here by the dispatcher, then per listener in
        // dispatchEvent.
        if (this.isValidEvent(event))
        {
            this.dispatchEvent(event);
        }
    }

    /**
     * <p>Forwards the cancellation of the events matching the given {@link IEventFilter} instance to all the
     * {@link IEventListener} instances known to this <code>SimpleEventDispatcher</code> instance.</p>
     *
     * @param subject the {@link IEventListenerSubject} instance that sends the cancellation to the
     * current instance
     * @param filter  the {@link IEventFilter} instance passed down by the given
     * {@link IEventListenerSubject} instance
     */
    @Override
    public void cancelEvent(IEventListenerSubject subject, IEventFilter filter)
    {
        // The subject is ignored; cancellations are forwarded the same way whatever their source.
        this.cancelEvent(filter);
    }
}
