/*
 * Keeps the event code and data passed at construction and exposes them read-only, plus a mutable
 * synchronous flag. The database, network, logic and UI events extend it.
 */
package com.tortaro.azelf.event;

import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventCode;
import com.tortaro.azelf.core.IEventData;

/**
 * AbstractEvent
 */
public abstract class AbstractEvent implements IEvent {

	private static final long serialVersionUID = -2296484835672883854L;

	private IEventData eventData;
	private IEventCode eventCode;
	/**
	 * Starts false, so an event stays asynchronous unless setSynchronous(true) is called after
	 * construction.
	 */
	private boolean isSynchronous;
	
	/**
	 * 
	 * @param eventCode
	 * @param eventData
	 */
	public AbstractEvent(IEventCode eventCode, IEventData eventData) {
		this.eventCode = eventCode;
		this.eventData = eventData;
	}

	@Override
	public IEventCode getEventCode() {
		return eventCode;
	}

	@Override
	public IEventData getEventData() {
		return eventData;
	}

	@Override
	public void setSynchronous(boolean isSynchronous) {
		this.isSynchronous = isSynchronous;
	}

	@Override
	public boolean isSynchronous() {
		return this.isSynchronous;
	}

}
