package com.tortaro.anywherepad.network;

import lombok.Data;

/**
 * Who is on the other end of a host's client connection, as the client sends it ("deviceId|userName").
 */
@Data
public class UserInfo {
	private final String clientDeviceId;
	private final String clientUserName;
}
