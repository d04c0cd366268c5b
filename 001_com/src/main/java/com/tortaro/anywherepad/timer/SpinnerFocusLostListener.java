/*
 * When the value field loses focus while empty, writes min into it so the spinner is not left
 * blank; non-empty text is kept.
 */
package com.tortaro.anywherepad.timer;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class SpinnerFocusLostListener extends FocusAdapter {
    final NumberSpinner spinner;

    SpinnerFocusLostListener(NumberSpinner spinner) {
	this.spinner = spinner;
    }

    public void focusLost(FocusEvent event) {
	if (StringUtils.isEmpty(spinner.valueText.getText())) {
	    spinner.valueText.setText(String.valueOf(spinner.min));
	}
    }
}
