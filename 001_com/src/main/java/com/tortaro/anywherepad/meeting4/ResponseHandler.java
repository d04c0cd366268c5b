/*
 * Base class for the dispatcher's per-message handlers; it keeps the connection and a logger named
 * after the concrete class, and routes handle to handleResponse.
 */
package com.tortaro.anywherepad.meeting4;

import com.tortaro.anywherepad.net.message.MessageHandler2;
import com.tortaro.anywherepad.session3.ServerConnection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ResponseHandler extends MessageHandler2 {
	private final ServerConnection participant;
	public final Logger log;
	/**
	 * MessageDispatcher looks up exactly this (int, Object, ServerConnection) constructor by
	 * reflection, so each registered subclass needs a public constructor with the same parameters.
	 */
	public ResponseHandler(int code, Object data, ServerConnection participant) {
		super(code, data);
		this.participant = participant;
		log = LoggerFactory.getLogger(getClass());
	}

	/** {@inheritDoc} */
	@Override
	public void handle(int code, Object data) {
		handleResponse(code, data);
	}

	protected abstract void handleResponse(int code, Object data);

	public final ServerConnection getParticipant() {
		return participant;
	}
	
	protected Logger getLogger() {
		return log;
	}
}
