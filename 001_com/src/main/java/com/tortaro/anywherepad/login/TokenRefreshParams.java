/*
 * Builds the three request parameters of an OAuth refresh-token request. Every argument must be
 * non-blank before grant_type, refresh_token and scope are stored.
 */
package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.network.RequestParams;

import org.apache.commons.lang3.StringUtils;

public class TokenRefreshParams extends RequestParams {

	private static final String GRANT_TYPE = "grant_type";

	private static final String REFRESH_TOKEN = "refresh_token";

	private static final String SCOPE = "scope";

	TokenRefreshParams(String grantType, String refreshToken, String scope) {
		// Blank means null, empty or whitespace only. The first blank argument throws, so when all
		// three are blank the grant type message is the one reported.
		if (StringUtils.isBlank(grantType)) {
			throw new IllegalArgumentException("grant type must not be null.");
		}
		if (StringUtils.isBlank(refreshToken)) {
			throw new IllegalArgumentException("refresh token must not be null.");
		}
		if (StringUtils.isBlank(scope)) {
			throw new IllegalArgumentException("scope must not be null.");
		}
		setValue(GRANT_TYPE, grantType);
		setValue(REFRESH_TOKEN, refreshToken);
		setValue(SCOPE, scope);
	}

}
