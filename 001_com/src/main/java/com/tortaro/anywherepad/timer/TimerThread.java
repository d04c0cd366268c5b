/*
 * Background ticker for one stopwatch: each loop posts a LabelUpdater to the UI thread, raises the
 * alarm on the first expiry seen, then sleeps; alarmed starts true if already expired. Outside an
 * active meeting the alarm calls controller.pauseTimer and interrupts this thread, ending the
 * loop.
 */
package com.tortaro.anywherepad.timer;

import org.eclipse.swt.custom.CLabel;

import com.tortaro.anywherepad.utils.SwtUtils;

class TimerThread extends Thread {

    final TimerMenu panel;

    boolean alarmed;
    final OffsetStopWatch timer;
    final long interval;
    final CLabel label;
    private long remaining;

    TimerThread(TimerMenu panel, String name, OffsetStopWatch timer, long interval, CLabel label) {
	super(name);
	this.panel = panel;
	this.timer = timer;
	this.interval = interval;
	this.label = label;
	this.alarmed = timer.isExpired();
	remaining = interval;
    }

    /**
     * Sleeps until the sooner of the interval's end and the next whole second of remaining time;
     * e.g. interval 500 with 2300 ms left sleeps 300, then 200. Catching the interrupt re-sets the
     * flag that run checks.
     */
    private void sleepTick() {
	try {
	    long maxSleep = timer.remainingMillis() % 1000L;
	    if (maxSleep <= 0L) {
		maxSleep += 1000L;
	    }
	    if (remaining <= 0L) {
		remaining = maxSleep;
	    }

	    if (maxSleep >= remaining && timer.remainingMillis() > 0L) {
		Thread.sleep(remaining);
		remaining = interval;
	    } else {
		Thread.sleep(maxSleep);
		remaining -= maxSleep;
	    }
	} catch (InterruptedException e) {
	    interrupt();
	}
    }

    private void refreshLabel() {
	SwtUtils.runOnUi(new LabelUpdater(this), true);
    }

    private void raiseAlarm() {
	alarmed = true;
	if (!panel.meeting.isActive()) {
	    SwtUtils.runOnUi(new AlarmDialogTask(this), true);
	    panel.controller.pauseTimer();
	    interrupt();
	}
    }

    @Override
    public void run() {
	while (!isInterrupted()) {
	    refreshLabel();
	    if (!alarmed && timer.isExpired()) {
		raiseAlarm();
	    }
	    sleepTick();
	}
    }
}
