package com.tortaro.anywherepad.login;

import lombok.SneakyThrows;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.database.SqlAction;
import com.tortaro.security.DeviceWiper;

import java.sql.Connection;

/**
 * Decides where login failures are counted: the local offline-access table (createLocal) or the
 * server-side count (createRemote).
 */
public abstract class LoginStrategy {

	/**
	 * Looks up the login fail count for the supplied conditions
	 */
	public abstract int lookupUserId(final Connection conn, String firstCondition, String secondCondition);

	/**
	 * Records the login result to the database, or wipes the device data once the fail count has reached the maximum
	 */
	@SneakyThrows
	public final void handleLoginResult(final LoginStatus status, final int maxRetries, final int failCount, final String firstCondition,
	        final String secondCondition) {
		// Reaching the limit wipes the device instead of recording the failure. For example,
		// failCount 5 with maxRetries 5 wipes. A maxRetries of 0 or less always wipes.
		if ((failCount >= maxRetries)) {
			Database.execute(new SqlAction() {

				@Override
				public void operate(Connection connection) {
					(new DeviceWiper()).wipeDeviceData(connection);
				}
			});
		} else {
			Database.execute(new SqlAction() {

				@Override
				public void operate(Connection connection) {
					// Runs in a separate Database action, so the connection comes from Database,
					// not from the caller of handleLoginResult.
					LoginStrategy.this.recordLoginResult(connection, status, failCount, firstCondition, secondCondition);
				}
			});
		}
	}

	protected abstract void recordLoginResult(final Connection previousConnection, final LoginStatus status, final int failCount, String firstCondition,
	        String secondCondition);

	public abstract boolean isRemote();

	public static LoginStrategy createRemote() {
		return new RemoteLoginStrategy();
	}

	public static LoginStrategy createLocal() {
		return new LocalLoginStrategy();
	}
}
