/*
 * Runs a wrapped highlight-removal task on the Timer thread, then purges and cancels that timer,
 * so each timer serves one hide.
 */
package com.tortaro.actionitem.ui;

import java.util.Timer;
import java.util.TimerTask;

class HideTask extends TimerTask {
	final TimerTask task; 
	final Timer timer;
	final HoverPanel owner; 
	HideTask(HoverPanel owner, TimerTask removeHoneyTask, Timer timer) {
		this.owner = owner;
		this.task = removeHoneyTask;
		this.timer = timer;
	}

	@Override
	public void run() {
		task.run();
		timer.purge();
		timer.cancel();
	}
}
