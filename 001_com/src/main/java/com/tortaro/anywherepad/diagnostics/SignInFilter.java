/*
 * Sign-in filter choices, each paired with a short string code returned by getCode.
 */
package com.tortaro.anywherepad.diagnostics;

public enum SignInFilter {
	
	ALL("ALL"), SIGN_IN("SI"), SIGN_IN_FAILED("SF");
	
	private final String code;
	
	SignInFilter(String code){
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
