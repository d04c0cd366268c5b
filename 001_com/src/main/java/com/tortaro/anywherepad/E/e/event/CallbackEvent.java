/*
 * Event data that holds one Runnable, set by the constructor and returned by getCallback; it may
 * be null.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.azelf.event.data.EventData;

public class CallbackEvent extends EventData {

	private Runnable callback = null;

	public CallbackEvent(final Runnable runnable) {
		this.callback = runnable;
	}

	public Runnable getCallback() {
		return this.callback;
	}

}
