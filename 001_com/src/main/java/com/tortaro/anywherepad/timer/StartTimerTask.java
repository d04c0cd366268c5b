/*
 * Runnable that applies a server-sent range to a timer, reports it as resumed, starts it if it is
 * the selected, never-started timer, and may show the timer panel.
 */
package com.tortaro.anywherepad.timer;

import com.tortaro.anywherepad.link.ReviewSessionRecord;

class StartTimerTask implements Runnable {
	final ReviewSessionRecord timer;
	final long time;
	final long limit;
	final TimerEventHandler owner;

	StartTimerTask(final TimerEventHandler owner, final ReviewSessionRecord timer, final long time, final long limit) {
		this.owner = owner;
		this.timer = timer;
		this.time = time;
		this.limit = limit;
	}

	@Override
	public void run() {
		// Read before setRange so that the check below sees the state from before the new range
		// was applied.
		final boolean isStarted = timer.isStarted();
		this.timer.setRange(time, limit);
		this.owner.timers.onTimerResumed(timer);
		if (!isStarted && (this.owner.timers.getSelectedTimer() == timer)) {
			owner.timers.startTimer();
		}

		if (!this.owner.timers.consumePendingSignal()) {
			this.owner.viewer.setTimerPanelVisible(true);
		}
	}
}
