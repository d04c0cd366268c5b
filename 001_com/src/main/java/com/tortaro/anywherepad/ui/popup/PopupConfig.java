/*
 * Holds a popup message and its timeout, which defaults to 3000 ms.
 */
package com.tortaro.anywherepad.ui.popup;

public class PopupConfig {

	private int timeoutMs = 3000;

	private String message;

	public int getTimeoutMs() {
		return timeoutMs;
	}

	public void setTimeoutMs(int timeoutMs) {
		this.timeoutMs = timeoutMs;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
