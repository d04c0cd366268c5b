package com.tortaro.anywherepad.session.handler;

import com.tortaro.anywherepad.meeting.host.IncomingClient;

/**
 * Forwards to the participant's current target, when it has one
 * 
 */
public class SessionKeyHandler extends ForwardingHandler {

	public SessionKeyHandler(int level, Object payload, IncomingClient pc) {
		super(level, payload, pc);
		if (pc.getDeviceInfo() != null) {
			this.setTargetId(pc.getDeviceInfo().getDeviceId());
		}
	}
}
