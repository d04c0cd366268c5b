/*
 * Base for the annotation handlers. It relays each incoming message to the meeting without its
 * sender, encrypted with the connection's host AES cipher.
 */
package com.tortaro.anywherepad.network.host.request.handler;

import com.tortaro.anywherepad.network.host.IncomingClientConnection;

/*
 * Handles annotations with <code>MeetingHost</code>.
 * 
 */

public class AnnotationRequestHandler extends BroadcastRequestExceptSenderHandler {


	public AnnotationRequestHandler(int netMessageCode, Object request, IncomingClientConnection client) {
		super(netMessageCode, request, client);
		// The cipher must be set here, because processRequest builds the outgoing NetMessage with
		// it.
		setCipher(getClient().getHostAESCrypto());
	}
	

}
