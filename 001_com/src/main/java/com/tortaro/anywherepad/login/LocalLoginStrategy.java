/*
 * Keeps login fail counts for offline logins in the user offline-access table, keyed by server id
 * (first condition) and user id (second condition). It is the local variant of LoginStrategy,
 * whose handleLoginResult runs recordLoginResult inside a database action unless the count has
 * reached the maximum.
 */
package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.dao.tables.DmsUserOfflineAccessTable;

import java.sql.Connection;

class LocalLoginStrategy extends LoginStrategy {

	@Override
	public int lookupUserId(Connection connection, String firstCondition, String secondCondition) {
		DmsUserOfflineAccessTable dmsUserOfflineAccessTable = new DmsUserOfflineAccessTable();
		dmsUserOfflineAccessTable.setServerId(firstCondition);
		dmsUserOfflineAccessTable.setUserId(secondCondition);
		// The row is loaded only if present, and a missing server/user pair yields -1.
		if (dmsUserOfflineAccessTable.retrieveIfExists(connection)) {
			return dmsUserOfflineAccessTable.getFailCount(-1);
		}
		return -1;
	}

	@Override
	public void recordLoginResult(Connection connection, LoginStatus status, int failCount, String firstCondition, String secondCondition) {
		// Only a failed local login writes the offline table, and it updates just the FAIL_COUNT
		// column; any other status goes through LoginManager.updateFailCount with the user id
		// alone, so the server id is not used.
		if (LoginStatus.LOCAL_LOGIN_FAILED == status) {
			DmsUserOfflineAccessTable userOfflineAccess = new DmsUserOfflineAccessTable();
			userOfflineAccess.setServerId(firstCondition);
			userOfflineAccess.setUserId(secondCondition);
			userOfflineAccess.setFailCount(failCount);
			userOfflineAccess.setUpdateFields("FAIL_COUNT");
			userOfflineAccess.update(connection);
		} else {
			LoginManager.updateFailCount(connection, failCount, secondCondition);
		}
	}

	@Override
	public boolean isRemote() {
		return false;
	}

}
