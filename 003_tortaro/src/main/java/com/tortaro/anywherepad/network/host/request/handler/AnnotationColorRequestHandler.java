/*
 * Handles a request to change the annotation color. The Integer payload is stored as the meeting
 * host's speaker color, and then the inherited annotation broadcast relays the same message to the
 * meeting without the sender.
 */
package com.tortaro.anywherepad.network.host.request.handler;

import com.tortaro.anywherepad.network.host.IncomingClientConnection;

/*
 * Handles changing of the annotation color of the <code>MeetingHost</code>.
 * 
 */

public class AnnotationColorRequestHandler extends AnnotationRequestHandler {

	public AnnotationColorRequestHandler(int netMessageCode, Object request, IncomingClientConnection client) {
		super(netMessageCode, request, client);
	}

	@Override
	protected void processRequest(int netMessageCode, Object request) {
		// The payload must be an Integer, or the cast fails. The color is stored before the
		// message goes out.
		getClient().getMeetingHost().setSpeakerColor((Integer) request);		
		super.processRequest(netMessageCode, request);
	}

	
}
