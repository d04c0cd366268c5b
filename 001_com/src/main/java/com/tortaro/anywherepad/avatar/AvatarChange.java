/*
 * Immutable value naming whose avatar changed, by numeric user id and server id; only code in this
 * package can create one.
 */
package com.tortaro.anywherepad.avatar;

public class AvatarChange {

	private final int userId;
	private final String serverId;

	AvatarChange(int userId, String serverId) {
		this.userId = userId;
		this.serverId = serverId;
	}

	public int getUserId() {
		return userId;
	}

	public String getServerId() {
		return serverId;
	}
	
	@Override
	public String toString() {
		return "userId: " + userId + " serverId: " + serverId;
	}
}
