/*
 * Filters each edit of the spinner's text: after calling onVerify it rejects any inserted
 * non-digit, then checks the text the edit would produce. Results outside min..max or not in
 * canonical form are cancelled and replaced by the clamped or normalised value, caret at the end;
 * the would-be text then goes to onTextChanged.
 */
package com.tortaro.anywherepad.timer;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

class SpinnerVerifyListener implements VerifyListener {
    final NumberSpinner spinner;

    SpinnerVerifyListener(NumberSpinner spinner) {
	this.spinner = spinner;
    }

    public void verifyText(VerifyEvent event) {
	spinner.onVerify();
	char textChars[] = event.text.toCharArray();

	for (char typedChar : textChars) {
	    if (!Character.isDigit(typedChar)) {
		event.doit = false;
		return;
	    }
	}
	String fieldText = spinner.valueText.getText();
	StringBuilder resultString = new StringBuilder();
	resultString.append(fieldText.substring(0, event.start));
	resultString.append(event.text);
	resultString.append(fieldText.substring(event.end));

	try {
	    int current = Integer.parseInt(resultString.toString());
	    if (current > spinner.max) {
		event.doit = false;
		fieldText = String.valueOf(spinner.max);
		spinner.valueText.setText(fieldText);
		spinner.valueText.setSelection(fieldText.length());
	    } else if (current < spinner.min) {
		event.doit = false;
		fieldText = String.valueOf(spinner.min);
		spinner.valueText.setText(fieldText);
		spinner.valueText.setSelection(fieldText.length());
	    } else if (!StringUtils.equals(String.valueOf(current), resultString.toString())) {
		event.doit = false;
		fieldText = String.valueOf(current);
		spinner.valueText.setText(fieldText);
		spinner.valueText.setSelection(fieldText.length());
	    }
	} catch (NumberFormatException e) {
	    // An empty result, as after deleting everything, is allowed; a digit string too large for
	    // int is rejected.
	    if (!StringUtils.isEmpty(resultString.toString())) {
		event.doit = false;
	    }
	}
	spinner.onTextChanged(resultString.toString());
    }
}
