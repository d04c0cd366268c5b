package com.tortaro.print;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelButtonListener extends SelectionAdapter {
	final PrintOptionsDialog dialog;

	CancelButtonListener(PrintOptionsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		// printRequested stays false here, so onDialogClosing resumes document interaction.
		dialog.close();
	}
}
