package com.tortaro.owlpad.dms.client.utils.exception;

/**
 * A DMS request that the server refused: the HTTP status or the error code the DMS sent, and its
 * message when it sent one.
 */
public class DmsException extends Exception {
	private static final long serialVersionUID = 1L;

	private final String errorCode;

	public DmsException(int responseCode) {
		this(String.valueOf(responseCode), "DMS response " + responseCode);
	}

	public DmsException(String errorCode, String errorMsg) {
		super(errorMsg);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
