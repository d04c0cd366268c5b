package com.tortaro.anywherepad.session.handler;

import com.tortaro.anywherepad.meeting.host.IncomingClient;

public class IndexedHandler extends ConfiguredHandler {

	public IndexedHandler(int level, Object payload, IncomingClient pc) {
		super(level, payload, pc);
	}

	@Override
	protected void process(int level, Object payload) {
		this.getParticipant().getServer().setSendCount((Integer) payload);
		super.process(level, payload);
	}
}
