/*
 * Snaps the spinner up to the next higher multiple of step, writing max once the result reaches
 * it; with step 5, 12 becomes 15 and 15 becomes 20.
 */
package com.tortaro.anywherepad.timer;

class IncrementTask implements Runnable {
    final IncreaseButtonListener listener;

    IncrementTask(IncreaseButtonListener listener) {
	this.listener = listener;
    }

    public void run() {
	int number = listener.spinner.getNumber();
	number += listener.spinner.step - number % listener.spinner.step;
	if (number >= listener.spinner.max) {
	    listener.spinner.valueText.setText(String.valueOf(listener.spinner.max));
	} else {
	    listener.spinner.valueText.setText(String.valueOf(number));
	}
    }
}
