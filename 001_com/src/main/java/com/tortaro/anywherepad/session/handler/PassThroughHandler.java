package com.tortaro.anywherepad.session.handler;

import com.tortaro.anywherepad.meeting.host.IncomingClient;

/**
 * Forwards to the participant's key
 * 
 */
public class PassThroughHandler extends SessionKeyHandler {

	public PassThroughHandler(int level, Object payload, IncomingClient pc) {
		super(level, payload, pc);
		this.setChannel(this.getParticipant().getKey());
	}

	@Override
	protected void process(int level, Object payload) {
		super.process(level, payload);
	}
}
