/*
 * When the spinner is disposed, calls cancelHold on both button listeners, which the NumberSpinner
 * constructor has already created through buildUi.
 */
package com.tortaro.anywherepad.timer;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class SpinnerDisposeListener implements DisposeListener {
    final NumberSpinner spinner;

    SpinnerDisposeListener(NumberSpinner spinner) {
	this.spinner = spinner;
    }

    @Override
    public void widgetDisposed(DisposeEvent event) {
	spinner.increaseListener.cancelHold();
	spinner.decreaseListener.cancelHold();
    }
}
