/*
 * Save button handler that calls the dialog's submit, which validates the input and sends the
 * decision.
 */
package com.tortaro.anywherepad.resolution.decision.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SaveSelectionListener extends SelectionAdapter {
	
	final ResolutionDecisionDialog dialog;
	
	SaveSelectionListener(ResolutionDecisionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.submit();
	}
}
