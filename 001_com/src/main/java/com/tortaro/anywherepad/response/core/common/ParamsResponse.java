/*
 * Bean that ParamsDigester fills from an eim reply, with status held as an int and params kept as
 * raw text.
 */
package com.tortaro.anywherepad.response.core.common;

import com.tortaro.anywherepad.marker.Marker;

public class ParamsResponse implements Marker {
	/**
	 * The digester converts the status element's text into this int when calling setStatus.
	 */
	private int status;
	private String code;
	private String message;
	private String params;

	public final int getStatus() {
		return status;
	}

	/**
	 * Only 1 yields true; 0 and every other value, such as 2 or -1, yield false.
	 */
	public boolean getBooleanStatus() {
		if (0 == status)
			return false;
		else if (1 == status)
			return true;
		return false;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final String getMessage() {
		return message;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final String getParams() {
		return params;
	}

	public final void setParams(String params) {
		this.params = params;
	}

	@Override
	public final String toString() {
		// Lines are joined with CRLF followed by a space.
		return "code: " + code + "\r\n status: " + status + "\r\n message: " + message + "\r\n params: " + params;
	}
}
