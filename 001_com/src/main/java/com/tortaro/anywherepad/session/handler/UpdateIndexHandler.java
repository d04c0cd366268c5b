package com.tortaro.anywherepad.session.handler;

import java.util.ArrayList;

import com.tortaro.anywherepad.meeting.host.IncomingClient;
import com.tortaro.anywherepad.meeting.host.handler.MessageRequestHandler;

public class UpdateIndexHandler extends MessageRequestHandler {

	public UpdateIndexHandler(int level, Object payload, IncomingClient pc) {
		super(level, payload, pc);
	}

	@Override
	protected void process(int level, Object payload) {
		ArrayList items = (ArrayList) payload;
		String id = (String) items.get(0);
		int index = (Integer) items.get(2);
		IncomingClient client = this.getParticipant()
				.getServer()
				.getClientById(id);
		if (client != null) {
			client.sendStatus(index);
		}
	}
}
