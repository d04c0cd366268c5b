package com.tortaro.anywherepad.timer;

import com.tortaro.anywherepad.link.ReviewSessionRecord;

class StopTimerTask implements Runnable {
	final ReviewSessionRecord timer;
	final long time;
	final TimerEventHandler owner;

	StopTimerTask(final TimerEventHandler owner, final ReviewSessionRecord timer, final long time) {
		this.owner = owner;
		this.timer = timer;
		this.time = time;

	}

	@Override
	public void run() {
		// Paused before the range changes, so the timer is suspended when its offset moves.
		owner.timers.onTimerPaused(timer);

		// Keep the end point and move the start offset to the given time.
		final long end = timer.getEndTime();
		// setRange takes the end first, so the end stays and the received timestamp becomes the
		// start offset.
		timer.setRange(end, time);
		owner.timers.startCurrentTimer();
	}
}
