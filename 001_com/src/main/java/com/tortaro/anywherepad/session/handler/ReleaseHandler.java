package com.tortaro.anywherepad.session.handler;

import com.tortaro.anywherepad.meeting.host.IncomingClient;
import com.tortaro.anywherepad.meeting.host.handler.MessageRequestHandler;

public class ReleaseHandler extends MessageRequestHandler {

	public ReleaseHandler(int level, Object payload, IncomingClient pc) {
		super(level, payload, pc);
	}

	@Override
	protected void process(int level, Object payload) {
		String clientId = payload.toString();
		IncomingClient current = this.getParticipant();
		IncomingClient client = current.getServer().getClientById(clientId);
		if (client != null) {
			client.sendEmptyPath();
		}
	}
}
