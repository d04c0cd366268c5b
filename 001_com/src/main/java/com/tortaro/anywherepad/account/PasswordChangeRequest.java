/*
 * Builds the form parameters for a password change, with the old password sent either as plain
 * text or in encrypted form.
 */
package com.tortaro.anywherepad.account;

import com.tortaro.anywherepad.network.RequestParams;

public class PasswordChangeRequest extends RequestParams {
	
	private static final String OLD_PASSWORD_KEY = "OLD_PW";
	private static final String ENC_OLD_PASSWORD_KEY = "ENC_OLD_PWD";
	private static final String NEW_PASSWORD_KEY = "NEW_PW";
	
	/**
	 * Package-private, so code outside this package builds requests only through the factories.
	 */
	PasswordChangeRequest(){
		
	}
	
	public static PasswordChangeRequest create(String oldPassword, String newPassword){
		PasswordChangeRequest request = new PasswordChangeRequest();
		
		request.setValue(OLD_PASSWORD_KEY, oldPassword);
		request.setValue(NEW_PASSWORD_KEY, newPassword);
		
		return request;
	}
	
	public static PasswordChangeRequest createWithEncryptedOldPassword(String oldPassword, String newPassword){
		PasswordChangeRequest request = new PasswordChangeRequest();
		
		// OLD_PW is still sent, with an empty value, next to the encrypted old password under
		// ENC_OLD_PWD.
		request.setValue(OLD_PASSWORD_KEY, "");
		request.setValue(ENC_OLD_PASSWORD_KEY, oldPassword);
		request.setValue(NEW_PASSWORD_KEY, newPassword);
		
		return request;
	}
}
