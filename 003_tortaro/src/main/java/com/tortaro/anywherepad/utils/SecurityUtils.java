/*
 * Produces the regional authentication values. generateRegionalAuthKey encrypts a user id with the
 * public key held in the REGIONAL_AUTH_KEY system parameter and returns it Base64-encoded, or an
 * empty string on any failure. getAuthKeyUrlParam builds a URL fragment from the logged-in user's
 * stored auth key.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.client.AnywherePadEngine;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.PublicKey;

public class SecurityUtils {
	
	public static String generateRegionalAuthKey(String userId) {
		try {
			
			BCCryptoUtil util = new BCCryptoUtil();
			PublicKey publicKey = util.loadPublicKey(AzBase64.decode(AnywherePadEngine.getSysPar("REGIONAL_AUTH_KEY")));
			return new String(AzBase64.encode(util.encodeAsymmetric(userId.getBytes("UTF-8"), publicKey)));
		}catch(Exception e) {
			SWTUtils.logError(e);
			return "";
		}
		
	}
	
	public static String getAuthParamKey() {
		return "REGIONAL_AUTH_TOKEN";
	}

	public static String getAuthKeyUrlParam() {
		try {
			// The leading "&" means the fragment must be appended to a URL that already has a
			// query string; the value is URL-encoded as UTF-8.
			return "&" + SecurityUtils.getAuthParamKey() + "=" + URLEncoder.encode(getAuthParamValue(), "UTF-8") ;
		}catch (UnsupportedEncodingException e) {
			SWTUtils.logError(e);
			return "";
		}
	}

	public static String getAuthParamValue() {
		return AnywherePadEngine.getLoginUser().getAuthKey();
	}

}
