package com.tortaro.anywherepad.session.handler;

import com.tortaro.anywherepad.meeting.host.IncomingClient;

/**
 * Forwards to the participant's key
 * 
 */
public class SessionInitHandler extends SessionKeyHandler {

	public SessionInitHandler(int level, Object payload, IncomingClient pc) {
		super(level, payload, pc);
		this.setChannel(pc.getKey());
	}
}
