package com.tortaro.azelf.event.processor;

import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventFilter;
import com.tortaro.azelf.core.IEventHandler;
import com.tortaro.azelf.core.IEventHandlerMapping;
import com.tortaro.azelf.core.IEventListenerSubject;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.code.ErrorEventCode;
import com.tortaro.azelf.event.common.EventFutureWrapper;
import com.tortaro.azelf.exception.EventCancelledException;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.lang.exception.ExceptionUtils;

/**
 * <p>Extends {@link HandlerCallerEventProcessor}, overriding the
 * {@link #executeHandler(IEventHandler, IEvent)} method to allow for more processing and wrapping of
 * {@link IEventHandler} instances before they are executed.</p>
 *
 * <p>In this method, the {@link IEvent} instance is checked if it is synchronous; if it is, the handler is executed
 * by calling the super class's {@link #executeHandler(IEventHandler, IEvent)} method; otherwise, it is passed into
 * an {@link ExecutorService} (which may use multiple threads), and internal bookkeeping takes place.</p>
 *
 * <p>Internal bookkeeping refers to maintaining a {@link #wrappers} field, to which {@link EventFutureWrapper}
 * instances are forwarded after calling {@link ExecutorService#submit(Callable)} with the given {@link IEventHandler}
 * instance wrapped in a {@link Callable} instance.</p>
 *
 * <p>In addition, any {@link EventCancelledException} instances thrown to interrupt the associated
 * {@link IEventHandler} instance are caught as a sign that the event has been cancelled, and finished or
 * cancelled {@link Future} instances are cleaned up from the wrappers.</p>
 *
 * <p>This class extends {@link HandlerCallerEventProcessor}.</p>
 */
public abstract class HandlerExecutorEventProcessor extends HandlerCallerEventProcessor
{
    //==================================================================================================================
    // FIELDS
    //==================================================================================================================

    /** The {@link ExecutorService} instance used by this {@link HandlerExecutorEventProcessor} instance. */
    private ExecutorService executor;

    /** The {@link List} of {@link EventFutureWrapper} instances associated with this instance. */
    private List<EventFutureWrapper> wrappers;

    //==================================================================================================================
    // CONSTRUCTORS
    //==================================================================================================================

    /**
     * <p>Creates a new {@link HandlerExecutorEventProcessor} instance, passing the given {@link
     * IEventHandlerMapping} instance to the {@link HandlerCallerEventProcessor}'s constructor.</p>
     *
     * <p>This instance will use a default {@link Executors#newCachedThreadPool()} instance in its {@link
     * #init(ExecutorService)} method.</p>
     *
     * @param map the {@link IEventHandlerMapping} instance to be fed into the parent's superclass
     */
    public HandlerExecutorEventProcessor(IEventHandlerMapping map)
    {
        // init can be overridden and runs here inside the constructor, before any subclass field
        // is initialised, so an override cannot rely on those fields.
        super(map);
        // Null selects the default cached thread pool inside init.
        this.init(null);
    }

    /**
     * <p>Creates a new {@link HandlerExecutorEventProcessor} instance, passing the given {@link
     * IEventHandlerMapping} instance to the {@link HandlerCallerEventProcessor}'s constructor.</p>
     *
     * @param map      the {@link IEventHandlerMapping} instance to be fed into the parent's superclass
     * @param executor the {@link ExecutorService} instance to set in the current instance, or {@code null} to use
     * a cached thread pool
     */
    public HandlerExecutorEventProcessor(IEventHandlerMapping map, ExecutorService executor)
    {
        super(map);
        // Passes the caller's executor, or null, to the same init as the other constructor.
        this.init(executor);
    }

    //==================================================================================================================
    // METHODS
    //==================================================================================================================

    /**
     * <p>Allows subclasses to modify the default value for the {@link ExecutorService} instance used by the
     * constructors.</p>
     *
     * <p>If the {@link ExecutorService} instance used is to be an <code>ExecutorService</code> instance with a
     * single thread, client classes should consider overriding this method and the
     * <code>ExecutorService</code> instance to be used.</p>
     *
     * <p>This method instantiates a {@link Vector} instance as well.</p>
     *
     * @param executor the {@link ExecutorService} instance to be fed into the current
     * {@link HandlerExecutorEventProcessor} instance
     */
    protected void init(ExecutorService executor)
    {
        // A cached pool creates threads on demand and reuses idle ones, so many asynchronous
        // events can run at the same time.
        if (executor == null)
        {
            executor = Executors.newCachedThreadPool();
        }
        this.executor = executor;
        // A Vector synchronizes each single call on the list itself. The compound scans below lock
        // the same monitor with synchronized(wrappers), so they exclude those calls.
        this.wrappers = new Vector<EventFutureWrapper>();
    }

    /**
     * <p>Runs the given {@link IEventHandler} instance using the given {@link IEvent} instance.</p>
     *
     * <p>Synchronous events are handled in the calling thread. Otherwise, this method submits the
     * {@link IEventHandler} instance to the {@link ExecutorService} instance and keeps track of the resulting
     * {@link Future} instance.</p>
     *
     * @param handler the {@link IEventHandler} instance to be executed by this current instance
     * @param event   the {@link IEvent} instance to be handled by the corresponding {@link IEventHandler}
     * instance
     */
    @Override
    protected void executeHandler(IEventHandler handler, IEvent event)
    {
        // Synchronous events bypass both the executor and the wrappers list, so cancelEvent cannot
        // reach them; only the interrupt flag of the calling thread matters for them.
        if (event.isSynchronous())
        {
            super.executeHandler(handler, event);
        }
        else
        {
            // The callable gets the same wrappers list so it can prune finished entries when it
            // ends.
            Future<?> future = this.executor.submit(this.getCallable(handler, event, this.wrappers));
            // The wrapper holds the event and the future only weakly.
            EventFutureWrapper wrapper = new EventFutureWrapper(event, future);
            // The add happens after submit, so a task that ends first prunes before its own
            // wrapper is listed. That entry is then removed by a later task's prune or by
            // cancelEvent.
            this.wrappers.add(wrapper);
        }
    }

    /**
     * <p>Wraps the given {@link IEventHandler} instance in a {@link Callable} instance.</p>
     *
     * <p>The said {@link Callable} instance is then passed to the current
     * {@link HandlerExecutorEventProcessor}'s {@link ExecutorService} instance. The {@link IEvent}
     * instance associated with this {@link Callable} instance is also wrapped in an
     * {@link EventFutureWrapper} instance, together with the {@link Future} returned by the
     * {@link ExecutorService#submit(Callable)} method, and subsequently added to the
     * given <code>wrappers</code>.</p>
     *
     * @param handler  the {@link IEventHandler} instance to wrap in a {@link Callable} instance
     * @param event    the {@link IEvent} instance to be used by the {@link Callable} instance thus created by
     * {@code handler}
     * @param wrappers the {@link List} of {@link EventFutureWrapper} instances containing all the
     * {@link IEvent} and {@link Future} instances created by this {@link HandlerExecutorEventProcessor}
     * instance
     *
     * @return the {@link Callable} instance created from the given {@code handler}
     */
    protected Callable<Object> getCallable(final IEventHandler handler,
                                           final IEvent event,
                                           final List<EventFutureWrapper> wrappers)
    {
        // Captures the submitting call site, so that errors raised later can be traced back to it
        final String stackTrace = ExceptionUtils.getStackTrace(new Exception());
        // The callable returns null; its future only signals completion or cancellation and
        // carries no result.
        return(
            new Callable<Object>()
            {
                @Override
                public Object call() throws Exception
                {
                    try
                    {
                        // Runs on a pool thread, whose interrupt flag is what abortIfCancelled
                        // checks after cancel(true).
                        handler.handleEvent(event);
                    }
                    catch (EventCancelledException e)
                    {
                        // Cancellation is expected; nothing to report
                    }
                    catch (RuntimeException e)
                    {
                        // Only RuntimeException is reported. Errors are not caught here and
                        // complete the future exceptionally instead.
                        String message;

                        // The message is the submitting call site's trace, a newline, then the
                        // handler's exception trace, so the log shows both where the event was
                        // queued and where it failed.
                        message = stackTrace;
                        message += "\n" + ExceptionUtils.getStackTrace(e);

                        // Only the trace text travels in the message; the exception object itself
                        // is not attached.
                        IEvent errorEvent = Events.newErrorEvent(ErrorEventCode.ER_RUNTIME, message)
                                      .build();

                        // Reported as a new event rather than rethrown, because this class never
                        // calls get on the future and a thrown exception would go unseen there.
                        Application.raiseEvent(errorEvent);
                    }
                    finally
                    {
                        // Locking the Vector's monitor stops other threads' add and remove calls
                        // from interleaving with the scan; otherwise its fail-fast iterator could
                        // throw ConcurrentModificationException.
                        synchronized (wrappers)
                        {
                            // Entries are collected first and removed afterwards, since removing
                            // inside the for-each would break the iteration.
                            List<EventFutureWrapper> toBeRemoved = new ArrayList<EventFutureWrapper>();
                            for (EventFutureWrapper wrapper : wrappers)
                            {
                                Future<?> future = wrapper.getFuture();
                                // While this finally block runs, the current task is not yet done,
                                // so its own wrapper survives until a later prune.
                                if (future.isCancelled() || future.isDone())
                                {
                                    toBeRemoved.add(wrapper);
                                }
                            }
                            wrappers.removeAll(toBeRemoved);
                        }
                    }
                    // Reached after a cancellation or a reported runtime exception as well, so the
                    // future completes normally in those cases.
                    return null;
                }
            }
        );
    }

    /**
     * <p>Cancels all {@link IEvent} and {@link Future} instances known to this
     * instance, as determined by the {@link IEventFilter} instance passed.</p>
     *
     * <p>This is the main cancellation path for implementation of {@link IEventListener}'s
     * {@link #cancelEvent(IEventListenerSubject, IEventFilter)} method.</p>
     *
     * @param filter the {@link IEventFilter} instance to evaluate the validity of stored {@link IEvent}
     * instances
     */
    @Override
    public void cancelEvent(IEventFilter filter)
    {
        // Only asynchronous events appear in this list, so only those can be cancelled.
        synchronized (this.wrappers)
        {
        for (EventFutureWrapper wrapper : this.wrappers)
        {
            IEvent event = wrapper.getEvent();
            // The event may be null once it has been collected, in which case the filter decides
            // on null.
            if (filter.isValidEvent(event))
            {
                Future<?> future = wrapper.getFuture();
                // cancel(true) interrupts the thread of a running handler, which stops only at its
                // next abortIfCancelled call or interruptible block. A task still queued never
                // starts.
                future.cancel(true);
            }
        }
        }

        // Cancelled futures report isCancelled at once, so this prune drops them together with any
        // tasks that have finished.
        synchronized(this.wrappers)
        {
            List<EventFutureWrapper> toBeRemoved = new ArrayList<EventFutureWrapper>();
            for (EventFutureWrapper wrapper : this.wrappers)
            {
                Future<?> future = wrapper.getFuture();
                if (future.isCancelled() || future.isDone())
                {
                    toBeRemoved.add(wrapper);
                }
            }
            this.wrappers.removeAll(toBeRemoved);
        }
    }

    /**
     * <p>Cancels all {@link IEvent} and {@link Future} instances known to this instance, as 
     * determined by the {@link IEventFilter} instance passed.</p>
     *
     * <p>This implements the {@link IEventListener}'s <code>cancelEvent</code> method's 
     * cancellation path.</p>
     *
     * @param subject the {@link IEventListenerSubject} instance cancelling the {@link IEvent} 
     * instances
     * @param filter  the {@link IEventFilter} instance to evaluate the validity of stored {@link IEvent}
     * instances
     */
    @Override
    public void cancelEvent(IEventListenerSubject subject, IEventFilter filter)
    {
        // The subject is ignored; every caller goes through the same cancellation path.
        this.cancelEvent(filter);
    }
}
