/*
 * Snaps the spinner down to the next lower multiple of step, writing min once the result reaches
 * it; with step 5, 12 becomes 10 and 10 becomes 5.
 */
package com.tortaro.anywherepad.timer;

class DecrementTask implements Runnable {
    final DecreaseButtonListener listener;

    DecrementTask(DecreaseButtonListener listener) {
	this.listener = listener;
    }

    public void run() {
	int c = listener.spinner.getNumber() % listener.spinner.step;
	if (c == 0) {
	    c = listener.spinner.step;
	}
	int number = listener.spinner.getNumber() - c;
	if (number <= listener.spinner.min) {
	    listener.spinner.valueText.setText(String.valueOf(listener.spinner.min));
	} else {
	    listener.spinner.valueText.setText(String.valueOf(number));
	}
    }
}
