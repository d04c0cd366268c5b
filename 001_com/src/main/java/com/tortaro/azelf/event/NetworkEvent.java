package com.tortaro.azelf.event;

import com.tortaro.azelf.core.IEventCode;
import com.tortaro.azelf.core.IEventData;

/**
 * NetworkEvent to trigger the execution of network operations.
 */
public class NetworkEvent extends AbstractEvent {

	private static final long serialVersionUID = 3260200077237222015L;

	/**
	 * Protected, so outside this package instances come from NetworkEventBuilder or subclasses.
	 */
	protected NetworkEvent(IEventCode eventCode, IEventData eventData) {
		super(eventCode, eventData);
	}

}
