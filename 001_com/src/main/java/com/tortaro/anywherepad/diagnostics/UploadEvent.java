/*
 * Reasons for a log upload, each with a two-digit code that LogUploader puts in the zip name right
 * after the timestamp.
 */
package com.tortaro.anywherepad.diagnostics;

public enum UploadEvent {
	
	ON_CONTACT_SUPPORT("00")
	, EXIT_VIEWER("01")
	, APP_TO_BG("02")
	, LOGOUT("03")
	, STARTUP("04")
	, SWITCH_ONLINE("05");
	
	private String code;
	
	private UploadEvent(String code) {
		this.code = code;
	}
	
	public String getCode(){
		return this.code;
	}
}
