/*
 * A PadEvent for meeting state changes, named by one of seven type codes, which can also carry an
 * old and a new value of any type.
 */
package com.tortaro.owlpad.event.meeting;

import com.tortaro.owlpad.event.PadEvent;

public class MeetingStateEvent extends PadEvent
{
	private static final long serialVersionUID = -8509579665964788940L;

	public static final int ON_HOST_DISCONNECTED = 0;
	public static final int ON_MEETING_END = 1;
	public static final int ON_SCREEN_SHARE_START = 2;
	public static final int ON_SCREEN_SHARE_STOP = 3;
	public static final int ON_LOCAL_VIEW_SHOW = 4;
	public static final int ON_SHARED_VIEW_SHOW = 5;
	public static final int ON_LIBRARY_VIEW_SHOW = 6;

	private final Object oldValue;
	private final Object newValue;
	
	/**
	 * Events built this way carry no value pair, so both getOldValue and getNewValue return null
	 * and listeners must check for that.
	 */
	public MeetingStateEvent(Object source, int eventType)
	{
		this(source, eventType, null, null);
	}
	
	public MeetingStateEvent(Object source, int eventType, Object oldValue, Object newValue)
	{
		super(source, eventType);
		this.oldValue = oldValue;
		this.newValue = newValue;
	}
	
	public Object getOldValue() {
		return oldValue;
	}
	
	public Object getNewValue() {
		return newValue;
	}
}
