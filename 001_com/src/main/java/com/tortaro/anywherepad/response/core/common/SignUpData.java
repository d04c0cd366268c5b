/*
 * Bean for the SIGNUPDATA element's attributes, telling how sign-up is offered and at which URL.
 */
package com.tortaro.anywherepad.response.core.common;

import com.tortaro.anywherepad.marker.Marker;

public class SignUpData implements Marker {
	private final static String URL_METHOD = "Url";

	private String signUpMethod;

	private String signUpUrl;

	public SignUpData() {
	}


	public String getSignUpMethod() {
		return signUpMethod;
	}

	public void setSignUpMethod(String signUpMethod) {
		this.signUpMethod = signUpMethod;
	}

	public String getSignUpUrl() {
		return signUpUrl;
	}

	public void setSignUpUrl(String signUpUrl) {
		this.signUpUrl = signUpUrl;
	}

	/**
	 * The comparison is case-sensitive, and a null method gives false.
	 */
	public boolean isURLMethod() {
		return URL_METHOD.equals(getSignUpMethod());
	}
}
