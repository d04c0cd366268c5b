package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the dialog to change the account password.
 */
class ProfileListener extends SelectionAdapter {
	final MyAccountPage owner;

	ProfileListener(MyAccountPage owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		new ChangePasswordDialog().open();
	}
}
