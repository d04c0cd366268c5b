package com.tortaro.anywherepad.session.handler;

import com.tortaro.anywherepad.meeting.host.IncomingClient;
import com.tortaro.anywherepad.meeting.host.handler.MessageRequestHandler;

public class EnableHandler extends MessageRequestHandler {

	public EnableHandler(int level, Object payload, IncomingClient pc) {
		super(level, payload, pc);
	}

	@Override
	protected void process(int level, Object payload) {
		this.getParticipant().setTransferring(true);
	}
}
