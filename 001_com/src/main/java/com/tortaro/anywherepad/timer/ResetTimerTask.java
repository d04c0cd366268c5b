/*
 * Runnable that reports the given timer as reset to the owner's timer menu; TimerEventHandler
 * posts it to the UI thread on a status event.
 */
package com.tortaro.anywherepad.timer;

import com.tortaro.anywherepad.link.ReviewSessionRecord;

class ResetTimerTask implements Runnable {
	final ReviewSessionRecord timer;
	final TimerEventHandler owner;

	ResetTimerTask(final TimerEventHandler owner, final ReviewSessionRecord timer) {
		this.owner = owner;
		this.timer = timer;
	}

	@Override
	public void run() {
		this.owner.timers.onTimerReset(timer);
	}

}
