/*
 * Signing failure that, besides the parent's logging, shows the user a generic unable-to-sign
 * error dialog posted through SwtUtils.runOnUi.
 */
package com.tortaro.anywherepad.ui.signature;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.utils.SwtUtils;

public class SignatureFailedException extends SignAuthException {
	private static final long serialVersionUID = 5561143168138380110L;

	public SignatureFailedException(String message) {
		super(message);
	}

	@Override
	public void logError() {
		super.logError();
		SwtUtils.runOnUi(() -> {
			DialogFactory.showErrorDialog(MessageKey.SIGNATURE_UNABLE_TO_SIGN, MessageKey.GEN_UNEXPECTED_ERROR_MESSAGE);
		}, false);
	}
}
