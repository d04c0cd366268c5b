package com.tortaro.anywherepad.network.host.request;

import com.tortaro.anywherepad.network.host.IncomingClientConnection;
import com.tortaro.anywherepad.network.message.NetMessageHandler;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Runnable class that processes a request from a client.
 */
public abstract class IncomingRequestHandler extends NetMessageHandler {

	private final IncomingClientConnection client;

	private final Log logger;

	public IncomingRequestHandler(int netMessageCode, Object request, 
				IncomingClientConnection client) {
		super(netMessageCode, request);
		this.client = client;
		// Uses the runtime class, so each subclass logs under its own name.
		this.logger = LogFactory.getLog(this
				.getClass());
	}

	/**
	 * Final so that every handler is entered the same way; subclasses put their work in
	 * processRequest.
	 */
	@Override
	public final void processMessage(int netMessageCode, Object message) {
		processRequest(netMessageCode, message);
	}
	
	/**
	 * Gets the message code and payload passed to the constructor, so one class can serve several
	 * codes.
	 */
	protected abstract void processRequest(int netMessageCode, Object message);

	/**
	 * gives the client connection socket details, so that the handler can get
	 * client specific properties like ID, user information etc.
	 * 
	 * @return the client connection the request came from
	 */
	protected final IncomingClientConnection getClient() {
		return client;
	}

	protected final Log getLogger() {
		return logger;
	}
}
