package com.tortaro.anywherepad.session.handler;

import com.tortaro.anywherepad.meeting.host.IncomingClient;
import com.tortaro.anywherepad.meeting.host.handler.MessageRequestHandler;

/**
 * Ignores the request.
 * 
 */
public class NoOpHandler extends MessageRequestHandler {

	public NoOpHandler(int level, Object payload, IncomingClient pc) {
		super(level, payload, pc);
	}

	protected void process(int level, Object payload) {
	}
}
