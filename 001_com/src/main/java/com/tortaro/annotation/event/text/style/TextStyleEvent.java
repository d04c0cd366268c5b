package com.tortaro.annotation.event.text.style;

import com.tortaro.annotation.event.TypedEvent;

/**
 * Base event type related to Text style.
 */
public class TextStyleEvent extends TypedEvent {
	/**
	 * This class extends TypedEvent directly, not TextEvent, so an instanceof TextEvent check does
	 * not match it.
	 */
	private static final long serialVersionUID = 4861941561708065906L;

	/**
	 * Constructs a new TextStyleEvent instance.
	 * @param source the object that was the source of this event
	 * @param type the type of this event
	 */
	public TextStyleEvent(Object source, int type) {
		super(source, type);
	}
}
