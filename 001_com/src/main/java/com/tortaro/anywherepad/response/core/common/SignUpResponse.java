/*
 * Bean that SignUpDigester fills from an eim reply, holding envelope status and message plus
 * optional sign-up data.
 */
package com.tortaro.anywherepad.response.core.common;

import com.tortaro.anywherepad.marker.Marker;
import com.tortaro.anywherepad.utils.DmsConnector;

public class SignUpResponse implements Marker {
	private String status;
	private String code;
	private String message;
	/**
	 * Stays null when the reply has no SIGNUPDATA element, so callers must check it before use.
	 */
	private SignUpData signUpData;

	public final String getStatus() {
		return status;
	}

	public final void setStatus(String status) {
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

	public SignUpData getSignUpData() {
		return signUpData;
	}


	public void setSignUpData(SignUpData signUpData) {
		this.signUpData = signUpData;
	}


	/**
	 * Success depends on DmsConnector.isSuccess applied to the raw status text.
	 */
	public boolean isSuccessStatus() {
		return DmsConnector.isSuccess(status);
	}
}
