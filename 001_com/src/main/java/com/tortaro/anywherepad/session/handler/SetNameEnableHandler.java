package com.tortaro.anywherepad.session.handler;

import com.tortaro.anywherepad.meeting.host.IncomingClient;
import com.tortaro.anywherepad.meeting.host.handler.MessageRequestHandler;

public class SetNameEnableHandler extends MessageRequestHandler {

	public SetNameEnableHandler(int level, Object payload, IncomingClient pc) {
		super(level, payload, pc);
	}

	@Override
	protected void process(int level, Object payload) {
		IncomingClient client = this.getParticipant();
		client.setTransferPending(true);
		client.sendInfo(payload.toString());
	}
}
