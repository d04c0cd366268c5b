/*
 * Bean filled by ErrorDigester with the numeric code and the message text of an ERROR element.
 */
package com.tortaro.annotation;

import com.tortaro.anywherepad.marker.Marker;

public class ErrorResponse implements Marker {

	private int errorCode;

	private String errorMsg;

	public final int getErrorCode() {
		return errorCode;
	}

	public final void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public final String getErrorMsg() {
		return errorMsg;
	}

	public final void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
