package com.tortaro.anywherepad.ui.signature;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Exception for when the sign authentication flow cannot continue */
public class SignAuthException extends Exception {
	private static final long serialVersionUID = -4633674733883031553L;
	private static final Logger logger = LoggerFactory.getLogger(SignAuthException.class);
	
	/** Constructor */
	public SignAuthException(String message) {
		super(message);
	}

	/** Log Error */
	public void logError() {
		// Passes this exception as the throwable so the stack trace is logged. Subclasses call
		// this before showing dialogs.
		logger.error(getMessage(), this);
	}
}
