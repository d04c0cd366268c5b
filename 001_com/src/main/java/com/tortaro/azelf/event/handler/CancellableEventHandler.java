package com.tortaro.azelf.event.handler;

import com.tortaro.azelf.core.IEventHandler;
import com.tortaro.azelf.exception.EventCancelledException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * <p>Implements {@link IEventHandler}, and allows for reacting to cancelled {@link IEvent} instances.</p>
 *
 * <p>To abort the thread and interrupt and stop the event handler instance when a cancel signal is received from a
 * {@link IEventListenerSubject} instance, simply call, at a point where it is ideal to stop further processing,
 * {@link #abortIfCancelled()} to see if an interrupt flag has been set for the {@link Thread} instance the event was
 * handled on.</p>
 *
 * <p>This class implements {@link IEventHandler}.</p>
 */
public abstract class CancellableEventHandler implements IEventHandler
{
    //==================================================================================================================
    // FIELDS
    //==================================================================================================================

    /** The {@link Logger} instance used for logging in the <code>CancellableEventHandler</code> class. */
    private static final Logger log;

    //==================================================================================================================
    // STATIC CONSTRUCTOR
    //==================================================================================================================

    static
    {
        // One static logger serves every subclass, so cancellation messages from all handlers
        // appear under this class's name.
        log =  LogManager.getLogger(CancellableEventHandler.class);
    }

    //==================================================================================================================
    // METHODS
    //==================================================================================================================

    /**
     * <p>Convenience method to abort the handling of the {@link IEvent} instance associated with
     * this {@link CancellableEventHandler} instance.</p>
     *
     * <p>If the calling {@link Thread} instance has not been interrupted, this method does not do anything.
     * Otherwise, if {@link Thread#currentThread()} is interrupted, this method aborts the running
     * handler by throwing an {@link EventCancelledException} instance.</p>
     *
     * <p><strong>NOTE:</strong> This operation uses {@link #abortIfCancelled(String)} internally, passing
     * an empty string as the {@code message} parameter.</p>
     */
    public void abortIfCancelled()
    {
        // The empty message means both the log line and the exception carry no detail.
        this.abortIfCancelled("");
    }

    /**
     * <p>Convenience method to abort the handling of the {@link IEvent} instance associated with
     * this {@link CancellableEventHandler} instance.</p>
     *
     * <p>If the calling {@link Thread} instance has not been interrupted, this method does not do anything.
     * Otherwise, if {@link Thread#currentThread()} is interrupted, this method aborts the running
     * handler by throwing an {@link EventCancelledException} instance.</p>
     *
     * @param message the {@link String} to be logged and passed to the {@link EventCancelledException} instance
     * thrown on cancellation
     */
    public void abortIfCancelled(String message)
    {
        // isInterrupted reads the flag without clearing it, so the thread stays interrupted after
        // the throw. For asynchronous events the flag is set by future.cancel(true) in
        // HandlerExecutorEventProcessor.cancelEvent.
        if (Thread.currentThread().isInterrupted())
        {
            log.info("Cancelling with message: " + message);
            // The callable in HandlerExecutorEventProcessor catches this exception and reports
            // nothing. On the synchronous path nothing catches it, so it reaches the caller of
            // executeHandler.
            throw new EventCancelledException(message);
        }
    }
}
