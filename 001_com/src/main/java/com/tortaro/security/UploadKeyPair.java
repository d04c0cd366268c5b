package com.tortaro.security;

/**
 * Data encrypted for one user of one server, as it is stored and sent: the encrypted text
 * (points, base 64) and the key it was encrypted with. See {@link CryptoCodec}.
 */
public final class UploadKeyPair {

	private final String points;
	private final String key;
	private final String userId;
	private final String serverId;

	public UploadKeyPair(String points, String key, String userId, String serverId) {
		this.points = points;
		this.key = key;
		this.userId = userId;
		this.serverId = serverId;
	}

	public String getPoints() {
		return points;
	}

	public String getKey() {
		return key;
	}

	public String getUserId() {
		return userId;
	}

	public String getServerId() {
		return serverId;
	}
}
