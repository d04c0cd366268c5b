/*
 * Carries a progress Semaphore under the "ProgressSemaphore" key, the same key
 * ResolutionLoadHandler reads before passing the semaphore on with the display event.
 */
package com.tortaro.anywherepad.resolution.event.data;

import com.tortaro.azelf.event.data.EventData;

import java.util.concurrent.Semaphore;

public class ProgressSemaphoreEvent extends EventData {

	private static final long serialVersionUID = 3310518294985610208L;

	public ProgressSemaphoreEvent(Semaphore progressSemaphore) {
		set("ProgressSemaphore", progressSemaphore);
	}

}
