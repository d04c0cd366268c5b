package com.tortaro.anywherepad.session.handler;

import com.tortaro.anywherepad.meeting.host.IncomingClient;

/**
 * Forwards to the participant's key
 * 
 */
public class ConfiguredHandler extends SessionKeyHandler {

	public ConfiguredHandler(int level, Object payload, IncomingClient pc) {
		super(level, payload, pc);
		this.setChannel(this.getParticipant().getKey());
	}
}
