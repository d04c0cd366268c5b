package com.tortaro.annotation.event.text;

import com.tortaro.annotation.event.TypedEvent;

/**
 * Base class for Text related Events.
 */
public class TextEvent extends TypedEvent {
	/**
	 Generated serial version identifier.
	 */
	private static final long serialVersionUID = 2574426132149169116L;

	/**
	 * Constructs a new TextEvent.
	 * @param source the object that was the source of this event
	 * @param type the type of this event
	 */
	public TextEvent(Object source, int type) {
		// Forwards both values to TypedEvent; this class adds no state, so events differ only by
		// type.
		super(source, type);
	}
}
