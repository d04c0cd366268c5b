/*
 * Holds one status reply as a numeric status, a code, a message and a params string, with a
 * boolean view of the status and a multi-line text dump.
 */
package com.tortaro.anywherepad.dms.client.utils;

@SuppressWarnings("PMD")
public class DMSStatusResult {

	private int status;
	
	private String code;
	
	private String message;
	
	private String params;

	public final int getStatus() {
		return status;
	}

	/**
	 * Only a status of exactly 1 gives true; 0 and every other value, such as 2 or -1, give false.
	 */
	public boolean getBooleanStatus() {
		if (status == 0) {
			return false;
		}
		else if (1 == status) {
			return true;
		}
		return false;
	}

	public final void setStatus(final int aStatus) {
		this.status = aStatus;
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(final String aCode) {
		this.code = aCode;
	}

	public final String getMessage() {
		return message;
	}

	public final void setMessage(final String aMsg) {
		this.message = aMsg;
	}

	public final String getParams() {
		return params;
	}
	
	public final void setParams(final String aParams) {
		this.params = aParams;
	}
	
	/**
	 * Lines are separated by CRLF and each line after the first starts with a space; null fields
	 * print as "null".
	 */
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("code: ").append(code).append("\r\n");
		sb.append(" status: ").append(status).append("\r\n");
		sb.append(" message: ").append(message).append("\r\n");
		sb.append(" params: ").append(params);
		return sb.toString();
	}

}
