package com.tortaro.annotation.event.marker;

import com.tortaro.annotation.event.TypedEvent;

/**
 * Base event type related to stamps/markers.
 */
public class MarkerEvent extends TypedEvent {
	private static final long serialVersionUID = -7302003512036332449L;

	/**
	 * Constructs a new MarkerEvent.
	 * @param source the object that was the source of this event
	 * @param type the type of this event
	 */
	public MarkerEvent(Object source, int type) {
		// Forwards only source and type; unlike StampEvent it carries no payload, owner or page
		// index.
		super(source, type);
	}
}
