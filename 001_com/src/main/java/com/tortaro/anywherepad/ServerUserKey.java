package com.tortaro.anywherepad;

import java.util.Objects;

/**
 * Key of a user on one server (or session): the server id and the user id, used for the per-user
 * caches. A numeric user id is kept in its decimal form, so both forms give the same key.
 */
public final class ServerUserKey {

	private final String serverId;
	private final String userId;

	public ServerUserKey(String serverId, String userId) {
		this.serverId = serverId;
		this.userId = userId;
	}

	public ServerUserKey(String serverId, long userId) {
		this(serverId, String.valueOf(userId));
	}

	public String getServerId() {
		return serverId;
	}

	/** The session the key was made for, which names its server. */
	public String getSessionKey() {
		return serverId;
	}

	public String getUserId() {
		return userId;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ServerUserKey)) {
			return false;
		}
		ServerUserKey other = (ServerUserKey) o;
		return Objects.equals(serverId, other.serverId) && Objects.equals(userId, other.userId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(serverId, userId);
	}
}
