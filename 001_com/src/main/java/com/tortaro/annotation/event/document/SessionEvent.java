package com.tortaro.annotation.event.document;

import com.tortaro.annotation.event.TypedEvent;

/**
 * A change to a document's annotations, told to the DocumentListeners; the type selects the
 * listener method.
 */
public class SessionEvent extends TypedEvent {
	private static final long serialVersionUID = 1L;

	public SessionEvent(Object source, int type) {
		super(source, type);
	}
}
