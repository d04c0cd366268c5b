package com.tortaro.anywherepad.timer;

import com.tortaro.anywherepad.utils.SwtUtils;

/**
 * Special threading application wherein a repeated action is performed if a
 * specified event is pressed and held. To resume execution it will have to be
 * notified of the event. To prepare it, the action that should be performed
 * needs to be passed along with the delay before it starts and the interval.
 */
public class HoldThread extends Thread {

	/** Object used to wait for and signal a new scheduled action. */
	private final Object lock = new Object();

	/** Instance for the singleton thread. */
	private static HoldThread instance;

	/** Flag set to <code>true</code> to keep the thread running, just a precaution. */
	private boolean running = true;

	/** Flag set to <code>true</code> when an action has been scheduled and not yet picked up. Guarded by lock. */
	private boolean signalled = false;

	/** Flag set to <code>true</code> if the thread has waited for the down duration. */
	private boolean held = false;

	/** Time in milliseconds to wait for before running the action. */
	private int delayMillis;

	/** Time in milliseconds to wait between repeats of the action. */
	private int intervalMillis;

	/** The action to perform. */
	private Runnable action;

	/**
	 * Singleton implementation
	 */
	public synchronized static HoldThread getInstance() {
		// Synchronized so two callers cannot start two threads. A stopped or dead thread is
		// replaced by a fresh one.
		if ((instance == null) || !instance.isAlive()) {
			instance = new HoldThread();
			instance.start();
		}
		return instance;
	}

	/**
	 * Constructor customizes the thread a little bit.
	 */
	private HoldThread() {
		setName(getName() + " (HOLD_THREAD)");
	}

	/**
	 * Waits for an action to be scheduled, waits for the delay and then
	 * repeats the action as long as the control stays held.
	 */
	@Override
	public final void run() {
		while (running) {
			waitForSignal();
			sleepDelay();
			// The inner loop ends once held is cleared and the interval sleep returns or is
			// interrupted.
			while (held) {
				// Actions run on the UI thread; this thread only times them.
				SwtUtils.runOnUi(action, true);
				sleepInterval();
			}
		}
	}

	/**
	 * Sleeps for the interval between actions. An interruption, as when the
	 * button is released or the thread is stopped, simply ends the sleep.
	 */
	private void sleepInterval() {
		try {
			sleep(intervalMillis);
		} catch (final InterruptedException e) {
			// do nothing
		}
	}

	/**
	 * Waits until notified that an action has been scheduled.
	 */
	private void waitForSignal() {
		try {
			synchronized (lock) {
				while (!signalled) {
					lock.wait();
				}
				signalled = false;
			}
		} catch (final InterruptedException e) {
			// do nothing
		}
	}

	/**
	 * Sleeps for the delay before the action starts repeating. If the sleep is
	 * interrupted, as when the control is released early, the action is not
	 * performed.<br/>
	 * <code>Delay</code> is initialized thru
	 * {@link HoldThread#schedule(Runnable, int, int)}.
	 */
	private void sleepDelay() {
		try {
			sleep(delayMillis);
			// held is set only when the full delay passes. An interrupt from an early release
			// leaves it false.
			held = action != null;
		} catch (final InterruptedException e) {
			held = false;
		}
	}

	/**
	 * Prepares hold thread and after which it notifies itself that it has
	 * something to perform.
	 */
	public void schedule(final Runnable action, final int delay, final int interval) {
		// The fields are set before notify so the woken thread sees the new action, delay and
		// interval.
		this.action = action;
		this.delayMillis = delay;
		this.intervalMillis = interval;

		synchronized (lock) {
			signalled = true;
			lock.notify();
		}
	}

	/**
	 * Cancels the scheduled action when the control is released and returns
	 * whether the action had already started repeating.
	 */
	public boolean cancelAndCheck() {
		clearAction();

		final boolean ready = held;
		// Cleared before the interrupt so the inner loop exits after the interrupted sleep instead
		// of repeating.
		held = false;
		interrupt();

		return ready;
	}

	/**
	 * Resets various fields so that the hold thread won't perform them.
	 */
	private void clearAction() {
		action = null;
		delayMillis = 0;
		intervalMillis = 0;
	}

	/**
	 * Stops the hold thread.
	 */
	public void stopThread() {
		held = false;
		// running is cleared before the notify and interrupt so the outer loop ends instead of
		// waiting again.
		running = false;

		synchronized (lock) {
			lock.notify();
		}

		interrupt();
	}

}
