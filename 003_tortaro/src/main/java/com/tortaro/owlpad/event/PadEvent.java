package com.tortaro.owlpad.event;

import java.util.EventObject;

/**
 * Base of the client's own events (viewer, annotation, file, meeting, UI): a source and a type
 * code that listeners switch on.
 */
public class PadEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final int eventType;

	public PadEvent(Object source, int eventType) {
		super(source);
		this.eventType = eventType;
	}

	public int getEventType() {
		return eventType;
	}
}
