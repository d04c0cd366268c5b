package com.tortaro.annotation.event;

import java.util.EventObject;

/**
 * Base class for all events that have unique type.
 */
public class TypedEvent extends EventObject {
    private static final long serialVersionUID = 1776938450475305596L;

    /**
     * Fixed at construction. EventBus dispatch switches on this value, and unmatched values reach
     * no listener.
     */
    private final int type;

    public TypedEvent(Object source, int type) {
        super(source);
        this.type = type;
    }

    public int getType() {
        return type;
    }

}
