package com.tortaro.azelf.event;

import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventCode;
import com.tortaro.azelf.core.IEventData;

/**
 * Event to communicate error or message to UI.
 */
public class ErrorEvent implements IEvent {

	private static final long serialVersionUID = 1597744059913764481L;

	private IEventCode eventCode;
	private IEventData eventData;
	/**
	 * May be null if the caller passed null; getMessage returns it unchanged.
	 */
	private String message;

	/**
	 * Constructor
	 * 
	 * @param eventCode
	 * @param eventData
	 * @param message
	 */
	public ErrorEvent(IEventCode eventCode, IEventData eventData, String message) {
		this.eventCode = eventCode;
		this.eventData = eventData;
		this.message = message;
	}

	public String getMessage() {
		return message;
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
		// Error events are never synchronous; the flag is ignored.
	}

	/**
	 * Always false, whatever was passed to setSynchronous.
	 */
	@Override
	public boolean isSynchronous() {
		return false;
	}

}
