/*
 * Unchecked exception signalling a cancelled event, so callers need not declare it.
 */
package com.tortaro.azelf.exception;

public class EventCancelledException extends RuntimeException {
	private static final long serialVersionUID = 7793580621802087634L;
	public EventCancelledException() {
		super();
	}
	public EventCancelledException(String message) {
		super(message);
	}
}
