package com.tortaro.anywherepad.ui.toast;

import com.tortaro.anywherepad.utils.SwtUtils;

/**
 * Thread that hides a toast after a delay.
 *
 */
public class ToastTimer extends Thread {

	/**
	 * Flag set to cancel this task.
	 */
	protected boolean cancelled = false;

	/**
	 * The time to wait before setting the alpha to 0.
	 */
	private long delayMillis;

	/**
	 * The toast we are resetting the alpha on.
	 */
	ToastWindow toast;

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            the name of the UI toast thread.
	 * @param delayMillis
	 *            the delay before the toast is hidden, in milliseconds
	 * @param toast
	 *            the toast to hide
	 */
	public ToastTimer(final String name, long delayMillis, ToastWindow toast) {
		super(name);
		this.delayMillis = delayMillis;
		this.toast = toast;
	}

	/**
	 * Set the cancelled flag.
	 * @param cancelled the flag, true if this timer was cancelled. 
	 */
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void run() {
		try {
			sleep(delayMillis);
		} catch (InterruptedException e) {
			// An interrupt without the cancelled flag falls through and hides the toast early.
			if (cancelled) {
				return;
			}
		}

		// The hide runs on the UI thread, because shell changes from this thread are not allowed.
		SwtUtils.runOnUi(new ResetAlphaTask(this), true);

		if (!cancelled) {
			super.run();
		}

	}
}
