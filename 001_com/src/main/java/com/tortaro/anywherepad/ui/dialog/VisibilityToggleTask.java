/*
 * Shows either the resend link or the code label, never both, and relays out the popup so only the
 * visible one takes space.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.layout.GridData;

class VisibilityToggleTask implements Runnable {
	final boolean visible;
	final SmsVerificationPopup owner;
	
	VisibilityToggleTask(SmsVerificationPopup owner, boolean visible){
		this.owner = owner;
		this.visible = visible;
	}
	
	@Override
	public void run() {
		// skip if the popup has already been disposed
		if (owner.isPopupDisposed()) {
			return;
		}
		((GridData)owner.resendLink.getLayoutData()).exclude = !visible;
		owner.resendLink.setVisible(visible);
		((GridData)owner.codeLabel.getLayoutData()).exclude = visible;
		owner.codeLabel.setVisible(!visible);
		owner.relayoutPopup();
	}
}
