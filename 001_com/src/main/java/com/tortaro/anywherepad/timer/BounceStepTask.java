/*
 * Runs one BouncerThread.bounceStep; the bouncer posts one of these to the UI thread per animation
 * tick.
 */
package com.tortaro.anywherepad.timer;

class BounceStepTask implements Runnable {
	final BouncerThread bouncer;

	BounceStepTask(final BouncerThread bouncer) {
		this.bouncer = bouncer;
	}

	@Override
	public void run() {
		this.bouncer.bounceStep();
	}
}
