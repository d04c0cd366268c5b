package com.tortaro.azelf.core;

/**
 * An {@link IEventHandlerFactory} manages the lifecycle of an {@link IEventHandler}
 * object.
 *
 */

public interface IEventHandlerFactory {
    /**
     * Returns a new {@link IEventHandler} of a class provided by the parameter.
     * @param iEventHandlerClass the target {@link IEventHandler} class
     * @return the new {@link IEventHandler} instance
     */
    IEventHandler newInstance(Class<? extends IEventHandler> iEventHandlerClass);
}
