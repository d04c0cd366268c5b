package com.tortaro.azelf.event.handler;

import com.tortaro.azelf.event.ErrorEvent;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * <p>Handles {@link ErrorEvent} instances by logging the contained error details.</p>
 *
 * <p>To have {@link ErrorEvent} instances handled by this class, map the {@link ErrorLogHandler} class to a
 * matching {@link IEventFilter} instance in an {@link IEventHandlerMapping} instance.</p>
 *
 * <p>This class implements {@link IEventHandler}.</p>
 */
public class ErrorLogHandler extends ErrorEventHandler
{
    //==================================================================================================================
    // FIELDS
    //==================================================================================================================

    /** The {@link Logger} instance used for logging in the <code>ErrorLogHandler</code> class. */
    private static final Logger log;

    //==================================================================================================================
    // STATIC CONSTRUCTOR
    //==================================================================================================================

    static
    {
        // Its own logger, so handled errors are logged under this class rather than
        // CancellableEventHandler.
        log =  LogManager.getLogger(ErrorLogHandler.class);
    }

    //==================================================================================================================
    // METHODS
    //==================================================================================================================

    /**
     * <p>Handles the given {@link ErrorEvent} instance by logging its event code and the stack trace held in its
     * message.</p>
     *
     * @param event the {@link ErrorEvent} instance containing the stack trace
     */
    @Override
    public void handleEvent(ErrorEvent event)
    {
        // For errors raised by HandlerExecutorEventProcessor, the message holds two stack traces:
        // first the call site that submitted the handler, then the thrown exception. There is no
        // abortIfCancelled check, so once started it always logs.
        log.error("Event code [" + event.getEventCode() + "] with stack trace: " + event.getMessage());
    }
}
