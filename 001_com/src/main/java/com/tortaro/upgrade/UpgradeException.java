/*
 * Unchecked wrapper carrying a message and a cause for failed upgrade steps.
 */
package com.tortaro.upgrade;

public class UpgradeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UpgradeException(String message, Throwable cause) {
		super(message, cause);
	}
}
