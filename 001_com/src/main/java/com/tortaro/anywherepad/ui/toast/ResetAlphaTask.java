package com.tortaro.anywherepad.ui.toast;

/**
 * Runnable that sets the alpha of the toast's shell to 0.
 */
class ResetAlphaTask implements Runnable {

	/**
	 * The timer whose toast we are resetting the alpha of
	 */
	final ToastTimer timer;

	/**
	 * Constructor.
	 * @param timer the timer whose toast is hidden.
	 */
	ResetAlphaTask(final ToastTimer timer) {
		this.timer = timer;
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void run() {
		// Unlike HideTask, the timer is left alone; the shell stays alive for a later update().
		timer.toast.shell.setAlpha(0);
	}

}
