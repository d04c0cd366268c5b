/*
 * Holds a parsed readiness reply as MeetingReadyDigester fills it: a numeric status, a message
 * code and text, and the READY value kept as raw text.
 */
package com.tortaro.anywherepad.premeeting;

public class MeetingReadyResult {

	private int status;
	private String code;
	private String message;
	private String ready;
	
	public MeetingReadyResult() {
		
	}
	
	public final int getStatus() {
		return status;
	}
	
	public final void setStatus(int aStatus) {
		status = aStatus;
	}
	
	public final String getCode() {
		return code;
	}
	
	public final void setCode(String aCode) {
		code = aCode;
	}
	
	public final String getMessage() {
		return message;
	}
	
	public final void setMessage(String aMsg) {
		message = aMsg;
	}

	public String getReady() {
		return ready;
	}

	public void setReady(String ready) {
		this.ready = ready;
	}
	
}
