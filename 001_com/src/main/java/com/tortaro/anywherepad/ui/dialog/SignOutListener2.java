/*
 * When the widget it is attached to is selected, logs the user out through LoginManager, passing a
 * fixed message naming My Profile as where the sign-out began.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import com.tortaro.anywherepad.login.LoginManager;

/**
 * Signs out user.
 * 
 */
class SignOutListener2 extends SelectionAdapter {
	final MyAccountPage owner;

	SignOutListener2(MyAccountPage owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		LoginManager.logoutWithMessage("Signed out from My Profile.");
	}
}
