package com.tortaro.annotation.event.text.group;

import com.tortaro.annotation.event.text.TextEvent;

/**
 Type of event related to text groups.
 */
public class TextGroupEvent extends TextEvent {
	/**
	 Generated serial version identifier.
	 */
	private static final long serialVersionUID = 3826767874056179373L;

	/**
	 * Constructs a new TextGroupEvent.
	 *
	 * @param source the object that was the source of this event
	 * @param type the type of this event
	 */
	public TextGroupEvent(Object source, int type) {
		// Forwards both values unchanged; no group data is carried, so listeners tell events apart
		// by type alone.
		super(source, type);
	}
}
