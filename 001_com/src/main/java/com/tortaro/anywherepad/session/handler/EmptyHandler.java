package com.tortaro.anywherepad.session.handler;

import com.tortaro.anywherepad.meeting.host.IncomingClient;

/**
 * Ignores the request.
 * 
 */
public class EmptyHandler extends ConfiguredHandler {

	public EmptyHandler(int level, Object payload, IncomingClient pc) {
		super(level, payload, pc);
	}

	protected void process(int level, Object payload) {
	}
}
