package com.tortaro.anywherepad.session.handler;

import java.util.ArrayList;

import com.tortaro.anywherepad.meeting.host.IncomingClient;
import com.tortaro.anywherepad.meeting.host.ServerManager;
import com.tortaro.anywherepad.meeting.host.handler.MessageRequestHandler;

public class AddSessionHandler extends MessageRequestHandler {

	public AddSessionHandler(int level, Object payload, IncomingClient pc) {
		super(level, payload, pc);
	}

	@Override
	protected void process(int level, Object payload) {
		ServerManager server = this.getParticipant().getServer();
		ArrayList items = (ArrayList) payload;
		int index = Integer.valueOf(items.get(0).toString());
		String clientId = items.get(1).toString();
		IncomingClient client = server.getClientById(clientId);
		if (client != null) {
			client.sendCodedText(index, server.getSelectedPeer());
			client.sendCancelCode(server.getSendCount());
			client.setStandby(true);
		}
	}
}
