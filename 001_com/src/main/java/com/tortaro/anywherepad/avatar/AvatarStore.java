/*
 * Persists avatar images as base64 text in USER_AVATAR rows keyed by user id and server id, with
 * one column per photo size and the login user in CREATE_BY. Every method first needs a non-blank
 * server id and login user id. Otherwise it logs an error with a new RuntimeException to capture
 * the stack, does nothing, and returns null or false where a value is due. Saves and deletes that
 * succeed notify the listeners synchronously on the calling thread.
 */
package com.tortaro.anywherepad.avatar;

import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.database.SqlAction;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class AvatarStore {

	private static final Logger logger = LoggerFactory.getLogger(AvatarStore.class);
	/**
	 * Notified in registration order by notifyListeners; AvatarColors registers an
	 * AvatarCacheListener here.
	 */
	private final List<AvatarListener> listeners;

	AvatarStore() {
		listeners = new ArrayList<>();
	}

	/**
	 * Entry point for saving a new image that comes from a {@link AvatarResponseListener}
	 */
	void saveAvatar(int userId, String serverId, String loginUserId, String base64Image, PhotoSize photoSize) {
		if (StringUtils.isBlank(serverId) || StringUtils.isBlank(loginUserId)) {
			logger.error(String.format("Cannot save image base64 of size %s into DB because either the serverId or createBy is blank. serverId: %s - createBy: %s", 
					photoSize, serverId, loginUserId), new RuntimeException());
			return;
		}

		// The key fields are userId and serverId; the login user goes only into CREATE_BY.
		AvatarRecord record = new AvatarRecord(userId, serverId, loginUserId);
		// Example: for Small, fieldNameFor gives SMALL, which receives the base64 text and is the
		// only field marked for update, so other sizes set earlier are left alone.
		record.setValue(AvatarRecord.fieldNameFor(photoSize), base64Image);
		record.setUpdateFields(AvatarRecord.fieldNameFor(photoSize));
		boolean saved = true;
		try {
			// An exception thrown by the save is caught here, so a failed save is logged and fires
			// no notification.
			Database.execute((SqlAction) record::save);
		} catch (Exception e) {
			saved = false;
			logger.error("Failed to save avatar", e);
		}
		
		if (saved) {
			// The trace message is formatted only when trace logging is on, which avoids
			// String.format on every save.
			if (logger.isTraceEnabled()) {
				logger.trace(String.format("Saved image of size %s for User: %s, ServerId: %s, CreateBy: %s", 
						photoSize, userId, serverId, loginUserId));
			}
			// Runs only after a successful save; through AvatarCacheListener it ends in a
			// UI-thread refresh that drops the cached image.
			notifyListeners(new AvatarChange(userId, serverId));
		}
	}

	/**
	 * Removes the user avatar from the DB.
	 *
	 * @param userId the user to check the avatar DB
	 * @param serverId the serverId to remove
	 * @param loginUserId the loginUserId to remove
	 */
	void removeAvatar(Connection connection, int userId, String serverId, String loginUserId) {
		// Uses the caller's connection and neither opens nor closes one, so the delete runs
		// wherever the caller's work runs.
		if (StringUtils.isBlank(serverId) || StringUtils.isBlank(loginUserId)) {
			logger.error(String.format("Cannot remove user avatar record because either the serverId or createBy is blank. serverId: %s - createBy %s", 
					serverId, loginUserId), new RuntimeException());
			return;
		}

		AvatarRecord record = new AvatarRecord(userId, serverId, loginUserId);
		// Only an existing row is deleted, and only then do listeners hear of it. The whole row
		// goes, with every size in it; a missing avatar is ignored silently.
		if (record.exists(connection)){
			record.deleteByPk(connection);
			notifyListeners(new AvatarChange(userId, serverId));
		}
	}

	/**
	 * SneakyThrows lets SQL exceptions from opening the connection, exists or retrieveByPk leave
	 * unchecked; AvatarColors.getAvatar catches them and logs.
	 */
	@SneakyThrows
	String retrieveAvatar(long userId, String serverId, String loginUserId, PhotoSize photoSize) {
		if (StringUtils.isBlank(serverId) || StringUtils.isBlank(loginUserId)) {
			logger.error(String.format("Cannot retrieve image base64 of size %s because either the serverId or createBy is blank. serverId: %s - createBy: %s", 
					photoSize, serverId, loginUserId), new RuntimeException());
			return null;
		}

		String fieldName = AvatarRecord.fieldNameFor(photoSize);
		AvatarRecord record = new AvatarRecord(userId, serverId, loginUserId);
		// Only the column for the requested size is marked for retrieval.
		record.setRetrieveFields(fieldName);
		// Opens its own connection and closes it through try-with-resources, even on return from
		// inside.
		try (Connection connection = Database.getConnection(true)){
			if (record.exists(connection)) {
				record.retrieveByPk(connection);
				return record.getStringValue(fieldName);
			}
		}
		// No row for this user and server gives null.
		return null;
	}

	/**
	 * An existing row is not enough: the requested size's column must also be non-blank. For
	 * example, a row holding only a Large image answers false for Small.
	 */
	boolean hasAvatar(long userId, String serverId, String loginUserId, PhotoSize photoSize) {
		if (StringUtils.isBlank(serverId) || StringUtils.isBlank(loginUserId)) {
			logger.error(String.format("Cannot check if record exists because either the serverId or createBy is blank. serverId: %s - createBy: %s", 
					serverId, loginUserId), new RuntimeException());
			return false;
		}

		AvatarRecord record = new AvatarRecord(userId, serverId, loginUserId);
		try (Connection connection = Database.getConnection(true)){
			if (!record.exists(connection)) {
				return false;
			}
			record.setRetrieveFields(AvatarRecord.fieldNameFor(photoSize));
			record.retrieveByPk(connection);
			String imageForSize = record.getImageForSize(photoSize);
			return StringUtils.isNotBlank(imageForSize);
		} catch(Exception e) {
			logger.error("Failed to check if user avatar exists.", e);
			return false;
		}
	}

	/**
	 * Each listener is called in turn; one that throws is logged and the rest still run.
	 */
	private void notifyListeners(AvatarChange change) {
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("Avatar of %s has changed. Notifying all handlers.", change));
		}
		for (AvatarListener listener : listeners) {
			try {
				listener.notify(change);
			} catch (Exception e) {
				logger.error("Failed to run notify on avatar change", e);
			}
		}
	}

	void addListener(AvatarListener listener) {
		listeners.add(listener);
	}

	void removeListener(AvatarListener listener) {
		listeners.remove(listener);
	}
}
