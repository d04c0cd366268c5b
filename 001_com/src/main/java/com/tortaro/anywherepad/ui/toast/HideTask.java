package com.tortaro.anywherepad.ui.toast;

/**
 * Runnable that sets the alpha to 0,
 * then cancels the timer.
 */
class HideTask implements Runnable {
	

	/**
	 * The toast we are resetting the alpha of
	 */
	final ToastWindow toast;

	/**
	 * Constructor.
	 * @param toast the toast to hide.
	 */
	HideTask(final ToastWindow toast) {
		this.toast = toast;

	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void run() {
		// The alpha goes to 0 but the shell is not disposed, so update() can show the same toast
		// again.
		toast.shell.setAlpha(0);
		toast.cancelTimer();
	}

}
