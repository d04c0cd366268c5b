package com.tortaro.anywherepad.account2;

import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.PermanentUserAppData;

import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides data that is permanently persisted and which is user specific
 * information. Automatically synchronizes the data with the local database.
 */
public class UserAppData {

	/*
	 * The class logger.
	 */
	private static final Logger logger = LoggerFactory.getLogger(UserAppData.class);

	/*
	 * The user we belong to
	 */
	private final User user;
	/*
	 * The cached values
	 */
	private final Map<UserAppDataKey, String> cache;

	/**
	 * There is one cache per instance, keyed by UserAppDataKey. Only setValue changes a cached
	 * entry once it is loaded.
	 */
	public UserAppData(final User user) {
		this.user = Objects.requireNonNull(user);
		this.cache = new EnumMap<>(UserAppDataKey.class);
	}

	public String getValue(final UserAppDataKey key) {
		Objects.requireNonNull(key);

		String value = this.cache.get(key);
		// A missing or null entry triggers a fetch. A key whose fetched value is null is fetched
		// again on the next call.
		if (value == null) {
			value = fetchValue(key);
		}
		return value;
	}

	private String fetchValue(final UserAppDataKey key) {
		final PermanentUserAppData permanentUserAppData = new PermanentUserAppData();
		// The same three calls, with the server id, user id and key name, pick the row in both
		// fetchValue and setValue. Keep the two methods in step.
		permanentUserAppData.setServerId(user.getServerId());
		permanentUserAppData.setUserId(user.getUserId());
		permanentUserAppData.setCode(key.name());
		permanentUserAppData.setRetrieveFields("VALUE");
		try {
			final boolean result = Database.executeFunction(permanentUserAppData::retrieveIfExists);
			if (result) {
				final String stored = permanentUserAppData.getValue();
				this.cache.put(key, stored);
				return stored;
			}
		} catch (final Exception e) {
			// A failed lookup is logged and gives the default without caching it, so a read never
			// throws here.
			logger.error("Failed to retrieve data of user for key {}. Using default value.", key, e);
			return key.getValue();
		}
		// This is reached when no row exists. For example,
		// SHOW_COMPANY_LIST_HINT gives "N".
		this.cache.put(key, key.getValue());
		return key.getValue();
	}

	public void setValue(final UserAppDataKey key, final String value) {
		Objects.requireNonNull(key);
		Objects.requireNonNull(value);

		// The cache is updated before the save. If the save fails, the new value still reads back
		// from this object.
		this.cache.put(key, value);

		final PermanentUserAppData permanentUserAppData = new PermanentUserAppData();
		permanentUserAppData.setServerId(user.getServerId());
		permanentUserAppData.setUserId(user.getUserId());
		permanentUserAppData.setCode(key.name());
		permanentUserAppData.setValue(value);
		permanentUserAppData.setUpdateFields("VALUE");
		try {
			Database.executeAction(permanentUserAppData::save);
		} catch (final Exception e) {
			logger.error("Failed to save data of user for key {}", key, e);
		}
	}
}
