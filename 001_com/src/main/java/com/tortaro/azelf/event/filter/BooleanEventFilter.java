package com.tortaro.azelf.event.filter;

import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventFilter;

/** Accepts every event (true) or none (false). */
record BooleanEventFilter(boolean accept) implements IEventFilter {

    @Override
    public boolean isValidEvent(IEvent iEvent) {
        return accept;
    }
}
