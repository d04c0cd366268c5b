package com.tortaro.azelf.event;

import com.tortaro.azelf.core.IEventCode;
import com.tortaro.azelf.core.IEventData;

/**
 * DatabaseEvent to trigger the execution of database operations like select, insert, update, delete etc.
 */
public class DatabaseEvent extends AbstractEvent {

	private static final long serialVersionUID = 7851280684819909318L;

	/**
	 * Protected, so outside this package instances come from DatabaseEventBuilder or subclasses.
	 */
	protected DatabaseEvent(IEventCode eventCode, IEventData eventData) {
		super(eventCode, eventData);
	}

}
