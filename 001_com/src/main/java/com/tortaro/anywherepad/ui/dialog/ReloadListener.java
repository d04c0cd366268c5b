package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the dialog that sets the offline password on this device.
 */
class ReloadListener extends SelectionAdapter {
	final MyAccountPage owner;

	ReloadListener(MyAccountPage owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		MainMenuPad.getInstance().showOfflinePasswordDialog(false);
	}
}
