package com.tortaro.anywherepad.avatar;

import com.tortaro.anywherepad.ServerUserKey;
import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.xml.ResponseEnvelope;
import com.tortaro.ui.theme.CursorFactory;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static avatar image cache keyed by session and user. It is backed by the database store and a
 * web request.
 */
public class AvatarColors {

	static final Logger logger = LoggerFactory.getLogger(AvatarColors.class);
	/**
	 * Users found to have no avatar. They are not checked again until markStale removes them.
	 */
	private static final Set<ServerUserKey> invalidKeys = new HashSet<>();
	/**
	 * Keys of cached avatars that need to be requested again
	 */
	private static final Set<ServerUserKey> staleKeys = new HashSet<>();
	/**
	 * All images in this cache are disposed in the UI thread
	 */
	static final Map<ServerUserKey, Image> imageCache = new HashMap<>();
	/**
	 * One in-flight request per key. requestAvatar reuses it until it is done.
	 */
	private static final Map<ServerUserKey, Future<ResponseEnvelope<AvatarData>>> pendingFutures = new HashMap<>();
	static final List<AvatarListener> listeners = new ArrayList<>();
	private static final AvatarRequest avatarRequest;
	static final AvatarStore store = new AvatarStore();

	static {
		avatarRequest = new AvatarRequest();
		avatarRequest.addSuccessListener(new AvatarResponseListener());
		store.addListener(new AvatarCacheListener());
	}

	private AvatarColors() {}

	/** Fill colours of the initials avatars; a user id always picks the same one. */
	private static final RGB[] PALETTE = { new RGB(0xE5, 0x73, 0x73), new RGB(0x64, 0xB5, 0xF6),
			new RGB(0x81, 0xC7, 0x84), new RGB(0xFF, 0xB7, 0x4D), new RGB(0xBA, 0x68, 0xC8),
			new RGB(0x4D, 0xB6, 0xAC), new RGB(0xF0, 0x62, 0x92), new RGB(0x90, 0xA4, 0xAE) };

	/** The avatar background colour of a user (also a badge colour by a count). */
	public static Color getColor(int userId) {
		return CursorFactory.getColor(PALETTE[Math.floorMod(userId, PALETTE.length)]);
	}

	/**
	 * While a request for this key is still running, its future is returned instead of sending a
	 * duplicate request.
	 */
	public static Future<ResponseEnvelope<AvatarData>> requestAvatar(String userId, PhotoSize photoSize) {
		String sessionKey = AppContext.getCurrentSessionName();
		ServerUserKey key = new ServerUserKey(sessionKey, userId);
		if (!isFinished(key)) {
			return pendingFutures.get(key);
		}

		Future<ResponseEnvelope<AvatarData>> future = avatarRequest.sendRequest(AppContext.getDmsUrl(), new AvatarRequestParams(userId, photoSize));
		pendingFutures.put(key, future);

		return future;
	}

	/**
	 * Mark the avatar as {@link #staleKeys} and keep it in the cache until
	 * the updated version is retrieved.
	 */
	public static void markStale(String userId, String serverId) {
		ServerUserKey key = new ServerUserKey(serverId, userId);
		invalidKeys.remove(key);
		staleKeys.add(key);
	}

	/**
	 * A user whose account-list entry has an avatar gets it assigned anew: the cached one is
	 * requested again on its next use.
	 */
	public static void assignColor(String userId, String serverId) {
		markStale(userId, serverId);
	}

	/** The user's avatar image, null while it is not available yet (getAvatar). */
	public static Image getAvatarImage(long userId) {
		return getAvatar(userId);
	}

	/**
	 * Looks in this order: stale refresh, memory cache, known-missing, database, network. Returns
	 * null whenever the image is not available yet.
	 */
	public static synchronized Image getAvatar(long userId) {
		String loggedInUserUid = AppContext.getLoginUser().getUserId();
		PhotoSize photoSize = PhotoSize.Small;
		ServerUserKey key = new ServerUserKey(AppContext.getCurrentSessionName(), userId);
		if (staleKeys.contains(key)) {
			// The cached image is still returned below until the refreshed one arrives.
			requestAvatar(key.getUserId(), photoSize);
			staleKeys.remove(key);
		}

		Image image = imageCache.get(key);
		if (image != null) {
			return image;
		}

		// Keys without an avatar are remembered, so hasUserAvatar is not asked again for them.
		if (invalidKeys.contains(key) || !AssigneeService.hasUserAvatar(String.valueOf(userId))) {
			invalidKeys.add(key);
			return null;
		}

		if (store.hasAvatar(userId, key.getSessionKey(), loggedInUserUid, photoSize)) {
			try {
				String base64 = store.retrieveAvatar(userId, AppContext.getCurrentSessionName(), loggedInUserUid, photoSize);
				image = SwtUiUtils.decodeBase64Image(base64);
				imageCache.put(key, image);
				return image;
			} catch (Exception e) {
				logger.error("Failed to retrieve image from DB.", e);
				return null;
			}
		}

		// The image arrives later through the response listener and the store. The caller gets
		// null now.
		requestAvatar(key.getUserId(), photoSize);
		return null;
	}

	/**
	 * A finished future is removed here, so the next request for the key is sent again.
	 */
	private static boolean isFinished(ServerUserKey key) {
		Future<ResponseEnvelope<AvatarData>> future = pendingFutures.get(key);
		if (future != null) {
			boolean result = future.isDone();
			if (result) {
				pendingFutures.remove(key);
			}
			return result;
		}
		
		return true;
	}

	public static void removeAvatar(Connection connection, int userId, String serverId, String loggedInUserUid) {
		store.removeAvatar(connection, userId, serverId, loggedInUserUid);
	}

	/** A user with no avatar (account list): his stored avatar rows go. */
	public static void deleteUserRecords(Connection connection, int userId, String serverId, String loggedInUserUid) {
		removeAvatar(connection, userId, serverId, loggedInUserUid);
	}

	public static void addListener(AvatarListener listener) {
		listeners.add(listener);
	}

	public static void removeListener(AvatarListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Cache eviction and listener calls run on the UI thread, which is where the cached images are
	 * disposed.
	 */
	private static void scheduleNotify(AvatarChange change) {
		ServerUserKey key = new ServerUserKey(change.getServerId(), change.getUserId());
		SwtUtils.runOnUi(new AvatarNotifyTask(key, change), true);
	}

	static void onAvatarChanged(AvatarChange change) {
		scheduleNotify(change);
	}
}
