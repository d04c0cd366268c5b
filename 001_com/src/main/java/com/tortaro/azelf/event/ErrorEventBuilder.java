/*
 * Builds an ErrorEvent from the base builder's code and data plus a message. Events.newErrorEvent
 * passes an empty message when none is given.
 */
package com.tortaro.azelf.event;

import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventCode;
import com.tortaro.azelf.core.IEventData;

/**
 * ErrorEventBuilder
 */
public class ErrorEventBuilder extends AbstractEventBuilder {

	/**
	 * Has no setter, so every event this builder produces carries the same message.
	 */
	private String message;

	/**
	 * Constructor
	 * 
	 * @param eventCode
	 * @param eventData
	 * @param message
	 */
	public ErrorEventBuilder(IEventCode eventCode, IEventData eventData, String message) {
		super(eventCode, eventData);
		this.message = message;
	}

	@Override
	public IEvent build() {
		return new ErrorEvent(getEventCode(), getEventData(), message);
	}

}
