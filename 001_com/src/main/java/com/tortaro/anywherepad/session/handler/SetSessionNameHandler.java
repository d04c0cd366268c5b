package com.tortaro.anywherepad.session.handler;

import com.tortaro.anywherepad.meeting.host.IncomingClient;
import com.tortaro.anywherepad.meeting.host.ServerManager;
import com.tortaro.anywherepad.meeting.host.handler.MessageRequestHandler;

public class SetSessionNameHandler extends MessageRequestHandler {

	public SetSessionNameHandler(int level, Object payload, IncomingClient pc) {
		super(level, payload, pc);
	}

	@Override
	protected void process(int level, Object payload) {
		ServerManager server = this.getParticipant().getServer();
		String name = payload.toString();
		IncomingClient client = server.getSelectedClient();
		if (client != null) {
			client.sendPathAdded(name);
		}
	}
}
