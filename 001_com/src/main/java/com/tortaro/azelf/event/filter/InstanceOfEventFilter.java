package com.tortaro.azelf.event.filter;

import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventFilter;

/** Accepts events of this class or of a subclass. */
record InstanceOfEventFilter(Class<? extends IEvent> eventClass) implements IEventFilter {

    @Override
    public boolean isValidEvent(IEvent iEvent) {
        return eventClass.isInstance(iEvent);
    }
}
