package com.tortaro.anywherepad.timer;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

class SpinnerVerifyListener implements VerifyListener {
    final NumberSpinner spinner;

    SpinnerVerifyListener(NumberSpinner spinner) {
	this.spinner = spinner;
    }

    public void verifyText(VerifyEvent verifyevent) {
	spinner.onVerify();
	char textChars[] = verifyevent.text.toCharArray();

	// Any non-digit rejects the whole edit, so signs and spaces cannot be typed.
	for (char defaultText : textChars) {
	    if (!Character.isDigit(defaultText)) {
		verifyevent.doit = false;
		return;
	    }
	}
	String str = spinner.valueText.getText();
	// The text as it would read after the edit.
	StringBuilder resultString = new StringBuilder();
	resultString.append(str.substring(0, verifyevent.start));
	resultString.append(verifyevent.text);
	resultString.append(str.substring(verifyevent.end));

	try {
	    int current = Integer.parseInt(resultString.toString());
	    // Out-of-range or leading-zero results are cancelled and replaced by the bound or the
	    // trimmed number, caret at the end: 05 becomes 5.
	    if (current > spinner.max) {
		verifyevent.doit = false;
		str = String.valueOf(spinner.max);
		spinner.valueText.setText(str);
		spinner.valueText.setSelection(str.length());
	    } else if (current < spinner.min) {
		verifyevent.doit = false;
		str = String.valueOf(spinner.min);
		spinner.valueText.setText(str);
		spinner.valueText.setSelection(str.length());
	    } else if (!StringUtils.equals(String.valueOf(current), resultString.toString())) {
		verifyevent.doit = false;
		str = String.valueOf(current);
		spinner.valueText.setText(str);
		spinner.valueText.setSelection(str.length());
	    }
	} catch (NumberFormatException e) {
	    // An empty result is allowed so the field can be cleared; too many digits to parse are
	    // rejected.
	    if (!StringUtils.isEmpty(resultString.toString())) {
		verifyevent.doit = false;
	    }
	}
	// Called with the proposed text even when the edit was cancelled.
	spinner.onTextChanged(resultString.toString());
    }
}
