/*
 * Accepts annotation delta messages and takes no action on them. It extends the base handler
 * directly, so nothing is stored, relayed or encrypted.
 */
package com.tortaro.anywherepad.network.host.request.handler;

import com.tortaro.anywherepad.network.host.IncomingClientConnection;
import com.tortaro.anywherepad.network.host.request.IncomingRequestHandler;

/**
 * Handles annotation delta messages. It does not do anything.
 * 
 *
 */
public class AnnotationDeltaRequestHandler extends IncomingRequestHandler {
	public AnnotationDeltaRequestHandler(int netMessageCode, Object request, IncomingClientConnection client) {
		super(netMessageCode, request, client);
	}

	/**
	 * Empty override: the delta payload is dropped.
	 */
	@Override
	protected void processRequest(int netMessageCode, Object request) {
		/* does nothing */
	}

}
