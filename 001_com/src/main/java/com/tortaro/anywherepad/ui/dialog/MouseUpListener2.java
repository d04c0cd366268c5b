/*
 * Calls resendCode on the owning SMS verification popup whenever a mouse button is released over
 * the widget it listens to.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class MouseUpListener2 extends MouseAdapter {
	final SmsVerificationPopup owner;

	MouseUpListener2(SmsVerificationPopup owner) {
		this.owner = owner;
	}

	@Override
	public void mouseUp(final MouseEvent e) {
		owner.resendCode();
	}
}
