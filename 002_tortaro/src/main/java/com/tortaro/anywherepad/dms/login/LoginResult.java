/*
 * Carries the outcome of a login attempt: a LoginUtils status, a message, and a flag telling
 * whether that message is custom text.
 */
package com.tortaro.anywherepad.dms.login;

import com.tortaro.anywherepad.login.LoginUtils;

public class LoginResult {
	private LoginUtils.LOGIN_STATUS loginStatus;
	private String errMessage;
	/**
	 * Starts false, so a result never marked custom reports false.
	 */
	private boolean isCustomMessage = false;
	
	public void setLoginStatus(LoginUtils.LOGIN_STATUS aStatus) {
		this.loginStatus = aStatus;
	}
	
	public void setMessage(String aMessage) {
		this.errMessage = aMessage;
	}
	
	public LoginUtils.LOGIN_STATUS getLoginStatus() {
		return loginStatus;
	}	
	
	public String getMessage() {
		return errMessage;
	}

	public boolean isCustomMessage() {
		return isCustomMessage;
	}

	public void setCustomMessage(boolean isCustomMessage) {
		this.isCustomMessage = isCustomMessage;
	}
	
}
