/*
 * Replies to a meeting info request. When the payload is the string "DELETE", it also closes the
 * client connection after the reply.
 */
package com.tortaro.anywherepad.network.host.request.handler;

import com.tortaro.anywherepad.network.host.IncomingClientConnection;
import com.tortaro.anywherepad.network.host.request.IncomingRequestHandler;
import com.tortaro.anywherepad.network.utils.NetworkUtils;

import java.io.IOException;

public class MeetingInfoRequestHandler extends IncomingRequestHandler {

	public MeetingInfoRequestHandler(int netMessageCode, Object request,
			IncomingClientConnection client) {
		super(netMessageCode, request, client);
	}

	@Override
	protected void processRequest(int netMessageCode, Object request) {
		// Any other payload only gets the reply. A null request throws NullPointerException here.
		boolean isDelete = request.equals("DELETE");
		IncomingClientConnection client = getClient();
		client.sendMeetingInfoMessage();
		if (isDelete) {
			// Wait a while before closing connection.
			NetworkUtils.pauseThread(3000L);
			// The 3000 ms pause blocks the handling thread before the close. A close failure is
			// logged, not rethrown.
			try {
				client.close(true);
			} catch (IOException e) {
				getLogger().error("Error in closing client.", e);
			}
		}
	}

}
