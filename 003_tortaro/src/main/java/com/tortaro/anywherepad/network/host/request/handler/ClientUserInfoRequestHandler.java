/*
 * Registers a client's identity. A "first|second" payload becomes the connection's UserInfo, after
 * which the peer serve limit is queried and the client is added to the meeting's joined clients.
 */
package com.tortaro.anywherepad.network.host.request.handler;

import com.tortaro.anywherepad.network.UserInfo;
import com.tortaro.anywherepad.network.host.IncomingClientConnection;
import com.tortaro.anywherepad.network.host.request.IncomingRequestHandler;

public class ClientUserInfoRequestHandler extends IncomingRequestHandler {
	
	public ClientUserInfoRequestHandler(int netMessageCode, Object request, IncomingClientConnection client) {
		super(netMessageCode, request, client);
	}

	@Override
	protected void processRequest(int netMessageCode, Object request) {
		if (request != null) {
			// The payload needs exactly two fields. For example, "a|b" gives "a" and "b", while
			// "a" or "a|b|c" is ignored. Trailing empty fields are dropped by split, so "a|" also
			// has length 1.
			String[] info = request.toString().split("\\|");
			if (info.length == 2) {				
				IncomingClientConnection client = getClient();
				UserInfo userInfo = new UserInfo(info[0], info[1]);
				client.setUserInfo(userInfo);
				client.sendQueryPeerServeLimit();
				// The user info is set before joining, so the host can see this client's ids.
				client.getMeetingHost().addJoinedClient(client);
			}
		}
	}

}
