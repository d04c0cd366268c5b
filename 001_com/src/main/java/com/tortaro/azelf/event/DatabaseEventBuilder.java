/*
 * Builds a DatabaseEvent from the base builder's code and data. The event's constructor is
 * protected, so this builder is the public way to create one.
 */
package com.tortaro.azelf.event;

import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventCode;
import com.tortaro.azelf.core.IEventData;

/**
 * DatabaseEventBuilder
 */
public class DatabaseEventBuilder extends AbstractEventBuilder {
	
	/**
	 * 
	 * @param eventCode
	 * @param eventData
	 */
	public DatabaseEventBuilder(IEventCode eventCode, IEventData eventData) {
		super(eventCode, eventData);
	}

	@Override
	public IEvent build() {
		// Each call makes a new event, but all of them share one data object.
		return new DatabaseEvent(getEventCode(), getEventData());
	}

}
