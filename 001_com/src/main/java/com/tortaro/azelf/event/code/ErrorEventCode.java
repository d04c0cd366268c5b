package com.tortaro.azelf.event.code;

import com.tortaro.azelf.core.IEventCode;

/**
 * <p>Represents the code for error events.</p>
 *
 * <p>To be used with an {@link ErrorEvent} instance.</p>
 */
public enum ErrorEventCode implements IEventCode
{
    /**
     * The only error code defined; HandlerExecutorEventProcessor raises it when a handler throws a
     * runtime exception.
     */
    ER_RUNTIME;
}
