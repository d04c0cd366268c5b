/*
 * A Runnable that opens the digital signature dialog for its owner's context, and logs any
 * exception through DigitalSignatureOption's logger.
 */
package com.tortaro.anywherepad.ui.toolbar.moreoptions;

import com.tortaro.anywherepad.ui.dialog.DigitalSignDialog;

class SignatureDialogTask implements Runnable {
	final DigitalSignatureOption owner;

	SignatureDialogTask(DigitalSignatureOption owner) {
		this.owner = owner;
	}

	/**{@inheritDoc}*/
	@Override
	public void run() {
		// Exceptions are caught here, so a failing dialog is logged and does not propagate out of
		// the UI task.
		try {
			new DigitalSignDialog(owner.getContext()).open();
		} catch (Exception e) {
			DigitalSignatureOption.LOG.error(e.getMessage(),e);
		}
	}
}
