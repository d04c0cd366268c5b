package com.tortaro.azelf.event.common;

import com.tortaro.azelf.core.IEvent;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

/**
 * <p>Encapsulates an {@link IEvent} instance, together with its corresponding {@link Future} instance.</p>
 *
 * <p>This allows us to keep track of a {@link Future} instance together with the event which spun it up.</p>
 */
public class EventFutureWrapper
{
    //==================================================================================================================
    // FIELDS
    //==================================================================================================================

    /** The {@link IEvent} instance attached to this instance, wrapped as a {@link WeakReference}. */
    private WeakReference<IEvent> event;

    /**
     * The {@link Future} instance corresponding to the {@link #event}, wrapped as a {@link WeakReference}.
     */
    private WeakReference<Future<?>> future;

    //==================================================================================================================
    // CONSTRUCTORS
    //==================================================================================================================

    /**
     * <p>Creates a new {@link EventFutureWrapper} instance.</p>
     *
     * @param event  the {@link IEvent} instance to attach to this {@link EventFutureWrapper} instance. This constructor
     * will wrap the given {@code event} into a {@link WeakReference} instance
     * @param future the {@link Future} instance to attach to this <code>EventFutureWrapper</code> instance. This
     * constructor will wrap the given {@code future} into a {@link WeakReference} instance
     */
    public EventFutureWrapper(IEvent event, Future<?> future)
    {
        // Both references are weak, so this wrapper never keeps the event or its future alive by
        // itself; either getter may return null once its referent has been collected.
        this.event = new WeakReference<IEvent>(event);
        this.future = new WeakReference<Future<?>>(future);
    }

    //==================================================================================================================
    // METHODS
    //==================================================================================================================

    /**
     * <p>Returns the {@link IEvent} instance attached to this instance.</p>
     *
     * @return the {@link IEvent} instance attached to this instance, or {@code null} if the underlying
     * {@link WeakReference} refers to a garbage-collected reference
     */
    public IEvent getEvent()
    {
        // Null either after collection or after setEvent(null); a caller cannot tell the two cases
        // apart from the result.
        return this.event.get();
    }

    /**
     * <p>Sets a {@link WeakReference} instance wrapping the given {@code event} as the {@link IEvent} instance
     * associated to this <code>EventFutureWrapper</code> instance.</p>
     *
     * @param event the new {@link IEvent} instance to be attached to this {@link EventFutureWrapper} instance. If
     * {@code event} is {@code null}, this method sets a {@link WeakReference} instance wrapping {@code null} for the
     * associated {@link IEvent} instance, effectively reverting this {@link EventFutureWrapper} instance's {@link
     * IEvent} instance to {@code null}; otherwise, this method simply sets the underlying {@link WeakReference}
     * instance to refer to the given {@code event}
     */
    public void setEvent(IEvent event)
    {
        // A WeakReference's referent cannot be changed, so a new reference replaces the old one
        // instead.
        this.event = new WeakReference<IEvent>(event);
    }

    /**
     * <p>Returns the {@link Future} instance corresponding to this instance's {@link IEvent} instance.</p>
     *
     * @return the {@link Future} instance corresponding to this instance's {@link IEvent} instance, or {@code null} if
     * the underlying {@link WeakReference} refers to a garbage-collected reference
     */
    public Future<?> getFuture()
    {
        // Also null after setFuture(null). Callers that go on to call isDone, isCancelled or
        // cancel need the future to still be reachable from somewhere else.
        return this.future.get();
    }

    /**
     * <p>Sets a {@link WeakReference} instance wrapping the given {@code future} as the {@link Future} instance
     * associated to this <code>EventFutureWrapper</code> instance.</p>
     *
     * @param future the new {@link Future} instance to be associated to this {@link EventFutureWrapper} instance.
     * If {@code future} is {@code null}, this method sets a {@link WeakReference} instance wrapping {@code null} for
     * the associated {@link Future} instance, effectively reverting this {@link EventFutureWrapper} instance's {@link
     * Future} instance to {@code null}; otherwise, this method simply sets the underlying {@link WeakReference}
     * instance to refer to the given {@code future}
     */
    public void setFuture(Future<?> future)
    {
        // Replaces the reference object; the previous future is not cancelled or otherwise
        // touched.
        this.future = new WeakReference<Future<?>>(future);
    }
}
