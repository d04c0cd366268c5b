package com.tortaro.anywherepad.session.handler;

import com.tortaro.anywherepad.meeting.host.IncomingClient;
import com.tortaro.anywherepad.meeting.host.handler.MessageRequestHandler;

public class FinishHandler extends MessageRequestHandler {

	public FinishHandler(int level, Object payload, IncomingClient pc) {
		super(level, payload, pc);
	}

	@Override
	protected void process(int level, Object payload) {
		IncomingClient client = getParticipant();
		try {
			client.disconnect(true);
			client.resendState();
		} catch (RuntimeException e) {
			this.getLog().error("Failed to process request", e);
		}
	}
}
