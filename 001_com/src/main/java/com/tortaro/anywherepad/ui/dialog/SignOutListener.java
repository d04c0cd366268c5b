package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.login.LoginManager;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Signs out without the logout message and clears the user's data.
 */
class SignOutListener extends SelectionAdapter {
	final MyAccountPage owner;

	SignOutListener(MyAccountPage owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		LoginManager.logoutQuietly("Logged out from My Profile.");
	}
}
