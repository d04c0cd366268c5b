package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.account2.LoginToken;
import com.tortaro.anywherepad.account2.SessionUser;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.session2.SessionOptions;

/**
 * Signs in with a login token (from a launch URI or SSO) instead of a password: the access token
 * goes to the DMS in place of the session id of a password login.
 */
class LoginHandler {

	private final LoginManager loginManager;

	LoginHandler(LoginManager loginManager) {
		this.loginManager = loginManager;
	}

	SessionUser login(String password, boolean hasPassword, boolean remember, boolean secure, SessionOptions options,
			LoginToken token, String userName, String serverUrl) {
		String loginId = userName != null ? userName : AppContext.getSessionKey();
		SessionUser result = loginManager.login(loginId, password, hasPassword, options, token.getAccessToken());
		result.setLoginToken(token);
		return result;
	}
}
