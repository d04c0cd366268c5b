/*
 * Server-side variant of LoginStrategy: fail counts are read and written through LoginManager
 * using only the user id (second condition).
 */
package com.tortaro.anywherepad.login;

import java.sql.Connection;

class RemoteLoginStrategy extends LoginStrategy {

	@Override
	public int lookupUserId(Connection connection, String firstCondition, String secondCondition) {
		return LoginManager.getServerFailCount(connection, secondCondition);
	}

	/**
	 * Writes the given count for every status, success or failure; the first condition is not
	 * used.
	 */
	@Override
	public void recordLoginResult(Connection connection, LoginStatus status, int failCount, String firstCondition, String secondCondition) {
		LoginManager.updateFailCount(connection, failCount, secondCondition);
	}

	@Override
	public boolean isRemote() {
		return true;
	}
}
