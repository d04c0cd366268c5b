/*
 * Bean that EimDigester fills from an eim XML reply; status is converted from element text to an
 * int, and the other values stay strings.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.marker.Marker;

public class EimResponse2 implements Marker {

	private int status;
	/**
	 * Filled from a same-named attribute on eim/message through EimDigester's property rule.
	 */
	private String code;
	private String message;
	private String ready;

	public final int getStatus() {
		return status;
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

	public String getReady() {
		return ready;
	}

	public void setReady(String ready) {
		this.ready = ready;
	}
	
}
