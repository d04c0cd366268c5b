package com.tortaro.print;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PrintButtonListener extends SelectionAdapter {
	final PrintOptionsDialog dialog;

	PrintButtonListener(PrintOptionsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		// This must be set before close(), because onDialogClosing reads it to skip resuming interaction.
		dialog.printRequested = true;
		dialog.close();
		dialog.printer.printWithSignatures(dialog.selectedAnnotations);
		dialog.document.resumeInteraction();
	}
}
