/*
 * Clears the meeting's speaker state and then relays the clear message to the meeting without the
 * sender, encrypted with the host AES cipher.
 */
package com.tortaro.anywherepad.network.host.request.handler;

import com.tortaro.anywherepad.network.host.IncomingClientConnection;
import com.tortaro.anywherepad.network.host.MeetingHost;

/**
 * Handles clearing of speaker messages sent by the clients.
 * 
 *
 */
public class SpeakerClearRequestHandler extends BroadcastRequestExceptSenderHandler {

	public SpeakerClearRequestHandler(int netMessageCode, Object request, IncomingClientConnection client) {
		super(netMessageCode, request, client);
		setCipher(getClient().getHostAESCrypto());
	}
	
	@Override
	protected void processRequest(int netMessageCode, Object request) {
		MeetingHost meetingHost = getClient().getMeetingHost();
		// The speaker id becomes null and the page resets to 0, before the inherited broadcast
		// sends the message.
		meetingHost.setSpeakerId(null);
		meetingHost.setSpeakerPage(0);
		super.processRequest(netMessageCode, request);
	}

}
