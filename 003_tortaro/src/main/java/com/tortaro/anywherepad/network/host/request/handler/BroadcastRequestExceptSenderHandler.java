package com.tortaro.anywherepad.network.host.request.handler;

import com.tortaro.anywherepad.network.host.IncomingClientConnection;

/**
 * An implementation of <code>BroadcastRequestHandler</code>, 
 * which excludes the sender of the incoming request.
 *
 */
public class BroadcastRequestExceptSenderHandler extends
		BroadcastRequestHandler {

	public BroadcastRequestExceptSenderHandler(int netMessageCode,
			Object request, IncomingClientConnection client) {
		super(netMessageCode, request, client);
		if (client.getUserInfo() != null) {
			setExcludedDeviceId(client.getUserInfo().getClientDeviceId());
		}
	}

}
