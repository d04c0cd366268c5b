package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.account2.SessionUser;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.session2.SessionOptions;

import org.apache.commons.lang3.StringUtils;

/**
 * Signs the current user in again with the credentials of the session, when the DMS answers that
 * the session has ended.
 */
public class ReloginTask {

	private final LoginManager loginManager;

	public ReloginTask(LoginManager loginManager) {
		this.loginManager = loginManager;
	}

	public SessionUser relogin() {
		String password = AppContext.getSessionTag();
		return loginManager.login(AppContext.getSessionKey(), password, StringUtils.isNotBlank(password), new SessionOptions(), null);
	}
}
