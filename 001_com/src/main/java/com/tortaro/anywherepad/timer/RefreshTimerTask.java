/*
 * Runnable that asks the owner's timer menu to start its current timer when run.
 */
package com.tortaro.anywherepad.timer;

class RefreshTimerTask implements Runnable {
	final TimerEventHandler owner;

	RefreshTimerTask(final TimerEventHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.timers.startCurrentTimer();
	}

}
