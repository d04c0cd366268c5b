/*
 * Focus listener that opens the dialog's date picker when its control gains focus. The decision
 * dialog attaches it to the remarks field.
 */
package com.tortaro.anywherepad.resolution.decision.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class DatePickerFocusListener extends FocusAdapter {
	
	final ResolutionDecisionDialog dialog;

	DatePickerFocusListener(ResolutionDecisionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void focusGained(FocusEvent e) {
		// datePicker stays null until the date row has been built.
		if (dialog.datePicker != null) {
			dialog.datePicker.openPicker();
		}
	}
}
