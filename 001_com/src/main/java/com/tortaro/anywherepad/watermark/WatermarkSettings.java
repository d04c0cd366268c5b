/*
 * Reads and updates per-user watermark setting records keyed by server id, user id, scope type and
 * scope id. The read and current-user save methods take the server and user ids from the login
 * user. load opens its own connection and hands it to find, while find and both save methods work
 * on a connection the caller supplies.
 */
package com.tortaro.anywherepad.watermark;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.account2.User;
import com.surelogic.Nullable;

import java.sql.Connection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WatermarkSettings {

	private static final Logger logger = LoggerFactory.getLogger(WatermarkSettings.class);

	@Nullable
	public static WatermarkSettingRecord load(final ScopeType type, final String scopeId) {
		return Database.withConnection(connection -> {
			return find(connection, type, scopeId);
		}, e -> logger.error("Cannot read watermark setting for type {} with id {}", type, scopeId, e));
	}

	@Nullable
	public static WatermarkSettingRecord find(final Connection connection, final ScopeType type,
			final String scopeId) {
		// The key's server and user ids come from the login user, so a user must be logged in
		// before this is called.
		final User user = AppContext.getLoginUser();
		final WatermarkSettingRecord setting = new WatermarkSettingRecord(user.getServerId(), user.getUserId(), type,
				scopeId);
		// Returns null when no stored record matches the key.
		return setting.load(connection) ? setting : null;
	}

	public static boolean saveForCurrentUser(final Connection connection, final ScopeType type,
			final String scopeId) {
		final User user = AppContext.getLoginUser();
		return save(connection, type, scopeId, user.getServerId(), user.getUserId());
	}

	public static boolean save(final Connection connection, final ScopeType type, final String scopeId,
			final String serverId, final String userId) {
		final WatermarkSettingRecord setting = new WatermarkSettingRecord(serverId, userId, type, scopeId);
		// Only an existing record is updated; when none matches, nothing is inserted and false is
		// returned.
		if (setting.exists(connection)) {
			setting.update(connection);
			return true;
		}
		return false;
	}

}
