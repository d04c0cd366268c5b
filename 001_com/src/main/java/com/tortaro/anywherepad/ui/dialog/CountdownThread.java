/*
 * Counts down on a background thread, calling the popup's tickCountdown once per second and
 * re-enabling its UI when the count ends.
 */
package com.tortaro.anywherepad.ui.dialog;

class CountdownThread extends Thread {
	private int remainingSeconds;
	final SmsVerificationPopup owner;
	
	public CountdownThread(SmsVerificationPopup owner, int seconds) {
		super();
		this.owner = owner;
		this.remainingSeconds = seconds;
	}

	@Override
	public void run() {
		// Post-decrement means seconds = 3 gives three sleep-and-tick rounds; an interrupt ends
		// the thread without re-enabling the UI.
		while (remainingSeconds-- > 0) {
			if (isInterrupted()) {
				return;
			}

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				SmsVerificationPopup.logger.warn("Countdown Thread was interrupted");
				return;
			}
			owner.tickCountdown();
		}

		owner.setUiEnabled(true);
	}
}
