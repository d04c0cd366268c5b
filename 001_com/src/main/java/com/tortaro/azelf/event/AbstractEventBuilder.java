/*
 * Holds the code and data shared by every event builder. set writes entries into the data object
 * and returns the builder so calls can be chained before a subclass's build wraps that data in an
 * event.
 */
package com.tortaro.azelf.event;

import com.tortaro.azelf.core.IEventBuilder;
import com.tortaro.azelf.core.IEventCode;
import com.tortaro.azelf.core.IEventData;

import java.io.Serializable;

/**
 * AbstractEventBuilder
 */
public abstract class AbstractEventBuilder implements IEventBuilder {

	private IEventData eventData;
	private IEventCode eventCode;

	/**
	 * 
	 * @param eventCode
	 * @param eventData
	 */
	public AbstractEventBuilder(IEventCode eventCode, IEventData eventData) {
		this.eventCode = eventCode;
		this.eventData = eventData;
	}

	@Override
	public IEventBuilder set(String key, Serializable data) {
		// Writes into the same data object that built events receive.
		getEventData().set(key, data);
		return this;
	}
	
	protected IEventCode getEventCode() {
		return eventCode;
	}
	
	protected IEventData getEventData() {
		return eventData;
	}
}
