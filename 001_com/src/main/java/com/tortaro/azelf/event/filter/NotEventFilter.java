package com.tortaro.azelf.event.filter;

import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventFilter;

/** Accepts the events the filter rejects. */
record NotEventFilter(IEventFilter filter) implements IEventFilter {

    @Override
    public boolean isValidEvent(IEvent iEvent) {
        return !filter.isValidEvent(iEvent);
    }
}
