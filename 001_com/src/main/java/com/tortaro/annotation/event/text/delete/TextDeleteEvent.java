package com.tortaro.annotation.event.text.delete;

import com.tortaro.annotation.event.text.TextEvent;

/**
 Type of event related to text deletion.
 */
public class TextDeleteEvent extends TextEvent {
	/**
	 Generated serial identifier.
	 */
	private static final long serialVersionUID = 3826767874056179373L;

	/**
	 * Constructs a new TextDeleteEvent.
	 *
	 * @param source the object that was the source of this event
	 * @param type the type of this event
	 */
	public TextDeleteEvent(Object source, int type) {
		// Forwards both values unchanged; delete events carry no data beyond source and type.
		super(source, type);
	}
}
