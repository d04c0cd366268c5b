/*
 * Runnable that, when run, reports the given timer as resumed to the owner's timer menu and then
 * shows the viewer's timer panel.
 */
package com.tortaro.anywherepad.timer;

import com.tortaro.anywherepad.link.ReviewSessionRecord;

class ApplyTimerTask implements Runnable {
	final ReviewSessionRecord timer;
	final TimerEventHandler owner;

	ApplyTimerTask(final TimerEventHandler owner, final ReviewSessionRecord timer) {
		this.owner = owner;
		this.timer = timer;
	}

	@Override
	public void run() {
		this.owner.timers.onTimerResumed(timer);
		this.owner.viewer.setTimerPanelVisible(true);
	}

}
