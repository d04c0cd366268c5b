package com.tortaro.azelf.event.common;

import com.tortaro.azelf.core.IEventHandler;
import com.tortaro.azelf.core.IEventHandlerFactory;

import java.lang.reflect.Constructor;

/**
 * Creates each handler through its no-argument constructor, a new instance per call.
 */
public class SimpleEventHandlerFactory implements IEventHandlerFactory {

    @Override
    public IEventHandler newInstance(Class<? extends IEventHandler> iEventHandlerClass) {
        try {
            Constructor<? extends IEventHandler> constructor = iEventHandlerClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create event handler " + iEventHandlerClass.getName(), e);
        }
    }
}
