/*
 * In the value field, Up arrow calls increment and Down arrow calls decrement, the same one-unit
 * steps as a button click; other keys are left to normal editing.
 */
package com.tortaro.anywherepad.timer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class SpinnerKeyListener extends KeyAdapter {
    final NumberSpinner spinner;

    SpinnerKeyListener(NumberSpinner spinner) {
	this.spinner = spinner;
    }

    public void keyPressed(KeyEvent event) {
	if (event.keyCode == SWT.ARROW_UP) {
	    spinner.increment();
	} else if (event.keyCode == SWT.ARROW_DOWN) {
	    spinner.decrement();
	}
    }
}
