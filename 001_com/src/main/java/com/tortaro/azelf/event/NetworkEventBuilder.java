/*
 * Builds a NetworkEvent from the base builder's code and data and adds no state of its own.
 */
package com.tortaro.azelf.event;

import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventCode;
import com.tortaro.azelf.core.IEventData;

/**
 * NetworkEvent builder
 */
public class NetworkEventBuilder extends AbstractEventBuilder {

	/**
	 * 
	 * @param eventCode
	 * @param eventData
	 */
	public NetworkEventBuilder(IEventCode eventCode, IEventData eventData) {
		super(eventCode, eventData);
	}

	@Override
	public IEvent build() {
		// Building twice gives two events that share one data object.
		return new NetworkEvent(getEventCode(), getEventData());
	}

}
