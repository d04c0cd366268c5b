package com.tortaro.azelf.event.filter;

import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventCode;
import com.tortaro.azelf.core.IEventFilter;

/** Accepts events with this event code; equal codes make equal filters, so they share a mapping. */
record EventCodeEventFilter(IEventCode eventCode) implements IEventFilter {

    @Override
    public boolean isValidEvent(IEvent iEvent) {
        return iEvent != null && eventCode.equals(iEvent.getEventCode());
    }
}
