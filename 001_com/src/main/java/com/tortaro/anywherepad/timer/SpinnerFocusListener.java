package com.tortaro.anywherepad.timer;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class SpinnerFocusListener extends FocusAdapter {
    final NumberSpinner spinner;

    SpinnerFocusListener(NumberSpinner spinner) {
	this.spinner = spinner;
    }

    public void focusGained(FocusEvent event) {
	// Focus on a button is passed to the text field, where the arrow keys are handled. Disposing the
	// focused text field hands focus to a button (Control.fixFocus) while the text is already disposed.
	if (!spinner.valueText.isDisposed()) {
	    spinner.valueText.setFocus();
	}
    }
}
