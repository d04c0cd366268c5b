package com.tortaro.annotation.event.text.edit;

import com.tortaro.annotation.event.text.TextEvent;

/**
 Type of event related to text editing.
 */
public class TextEditEvent extends TextEvent {
	/**
	 Generated serial identifier.
	 */
	private static final long serialVersionUID = -8025310948804138787L;

	/**
	 * Constructs a new TextEditEvent.
	 *
	 * @param source the object that was the source of this event
	 * @param type the type of this event
	 */
	public TextEditEvent(Object source, int type) {
		// Forwards both values unchanged; edit events are told apart only by their type code.
		super(source, type);
	}
}
