/*
 * Accepts a save-delta request and does nothing with it. The override replaces the inherited
 * annotation broadcast, so no message is relayed.
 */
package com.tortaro.anywherepad.network.host.request.handler;

import com.tortaro.anywherepad.network.host.IncomingClientConnection;

/*
 * Handles the save delta request.
 * 
 */

public class AnnotationSaveDeltaRequestHandler extends AnnotationRequestHandler {

	public AnnotationSaveDeltaRequestHandler(int netMessageCode,
			Object request, IncomingClientConnection client) {
		super(netMessageCode, request, client);
	}

	/**
	 * super is not called, so nothing is broadcast.
	 */
	@Override
	protected void processRequest(int netMessageCode, Object request) {
		/* Do nothing */
	}

}
