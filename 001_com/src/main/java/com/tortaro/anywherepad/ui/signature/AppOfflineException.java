package com.tortaro.anywherepad.ui.signature;

import com.tortaro.anywherepad.resolution.VotingErrorCode;
import com.tortaro.ui.theme.binding.StringSupplier;

/** Exception for when Application is Offline and there is no fall-back policy */
public class AppOfflineException extends SignAuthException {
	/**
	 * Evaluated on each construction, so the message is the text current at throw time.
	 */
	private static final StringSupplier offlineMessageSupplier = VotingErrorCode.APP_OFFLINE::getMessageText;
	private static final long serialVersionUID = -137611018036070824L;

	/** Constructor */
	public AppOfflineException() {
		super(offlineMessageSupplier.get());
	}

	@Override
	public void logError() {
		super.logError();
		// Logs first, then shows the shared offline error.
		SignatureHelper.showOfflineError();
	}
}
