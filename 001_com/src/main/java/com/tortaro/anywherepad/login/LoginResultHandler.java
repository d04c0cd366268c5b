/*
 * Callback contract for login outcomes: a nullable result code, the final LoginStatus, and
 * onLoginResult carrying account and offline-access details.
 */
package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.dao.tables.DmsUserTable;
import com.tortaro.theme.ThemeColorPair;
import com.surelogic.Nullable;

public interface LoginResultHandler {

	@Nullable
	Integer getResultCode();

	void onLoginResult(ThemeColorPair logo, DmsUserTable account, int offlineAccessDaysLeft, int lastAppVersion, boolean rememberSettings);

	LoginStatus getStatus();
}
