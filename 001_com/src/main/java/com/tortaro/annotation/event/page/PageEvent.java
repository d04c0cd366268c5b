package com.tortaro.annotation.event.page;

import com.tortaro.annotation.event.TypedEvent;

/**
 * Base event type related to pages.
 */
public class PageEvent extends TypedEvent {
	private static final long serialVersionUID = -8509579665964788940L;

	/**
	 * State codes, separate from the event type; the constructor does not check either one.
	 */
	public static final int STATE_OPEN = 0;
	public static final int STATE_CLOSED = 1;

	/**
	 * Constructs a new PageEvent instance.
	 * @param source the object that was the source of this event
	 * @param type the type of this event
	 */
	public PageEvent(Object source, int type) {
		super(source, type);
	}
}
