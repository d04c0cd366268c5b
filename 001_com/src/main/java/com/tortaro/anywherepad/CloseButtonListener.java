/*
 * Disposes the notification dialog's shell on selection, which ends the modal loop in show.
 */
package com.tortaro.anywherepad;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CloseButtonListener extends SelectionAdapter {
	@Override
	public void widgetSelected(SelectionEvent event) {
		NotificationDialog.dialogShell.dispose();
	}
}
