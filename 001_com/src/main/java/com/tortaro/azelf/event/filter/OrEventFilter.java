package com.tortaro.azelf.event.filter;

import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventFilter;

/** Accepts an event that any filter accepts; no filters accept nothing. */
record OrEventFilter(IEventFilter... filters) implements IEventFilter {

    @Override
    public boolean isValidEvent(IEvent iEvent) {
        for (IEventFilter filter : filters) {
            if (filter.isValidEvent(iEvent)) {
                return true;
            }
        }
        return false;
    }
}
