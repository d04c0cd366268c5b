/*
 * A PadEvent subclass with two type codes, host disconnected and download delta; the constructor
 * passes the source and code to the base.
 */
package com.tortaro.owlpad.event.host;

import com.tortaro.owlpad.event.PadEvent;

public class HostEvent extends PadEvent
{
	private static final long serialVersionUID = -8509579665964788940L;

	public static final int ON_HOST_DISCONNECTED = 0;
	public static final int ON_DOWNLOAD_DELTA = 1;

	public HostEvent(Object source, int eventType)
	{
		super(source, eventType);
	}
}
