package com.tortaro.azelf.event.filter;

import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventFilter;

/** Accepts events of exactly this class, not of its subclasses. */
record EventClassEventFilter(Class<? extends IEvent> eventClass) implements IEventFilter {

    @Override
    public boolean isValidEvent(IEvent iEvent) {
        return iEvent != null && iEvent.getClass() == eventClass;
    }
}
