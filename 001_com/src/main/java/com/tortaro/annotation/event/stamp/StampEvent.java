package com.tortaro.annotation.event.stamp;

import com.tortaro.annotation.event.TypedEvent;

/**
 * Base event type related to stamps/markers.
 */
public class StampEvent extends TypedEvent {
	private static final long serialVersionUID = 6676386843600848940L;

	public static final int DEFAULT_KIND = 1;
	
	private final Object payload;
	private final Object owner;
	/**
	 * Stored as given with no range check, so callers must pass a valid page index.
	 */
	private final int pageIndex;

	/**
	 * Constructs a new StampEvent instance.
	 * @param source the object that was the source of this event
	 * @param type the type of this event
	 * @param payload wrapped event data
	 * @param owner source this event originated from
	 * @param pageIndex index of the page this event is related
	 */
	public StampEvent(Object source, int type, Object payload, Object owner, int pageIndex) {
		super(source, type);
		// Payload and owner are kept by reference, may be null, and the getters return the same
		// objects.
		this.payload = payload;
		this.owner = owner;
		this.pageIndex = pageIndex;
	}
	
	public Object getPayload() {
		return payload;
	}
	
	public Object getOwner() {
		return owner;
	}
	
	public int getPageIndex() {
		return pageIndex;
	}
}
