package com.tortaro.anywherepad.session.handler;

import com.tortaro.anywherepad.meeting.host.IncomingClient;
import com.tortaro.anywherepad.meeting.host.ServerManager;
import com.tortaro.anywherepad.meeting.host.handler.MessageRequestHandler;
import com.tortaro.anywherepad.net.message.RequestFactory;

public class PageSelectHandler extends MessageRequestHandler {

	public PageSelectHandler(int level, Object payload,
			IncomingClient pc) {
		super(level, payload, pc);
	}

	@Override
	public void process(int level, Object payload) {
		// 1. get page num
		IncomingClient client = this.getParticipant();
		ServerManager server = client.getServer();
		String clientId = client.getDeviceInfo().getDeviceId();
		int page = Integer.parseInt(payload.toString());
		String oldSelected = server.getSelectedPeer();
		server.setSelectedPeer(clientId);
		server.setTransferProgress(page);
		server.broadcastExcept(oldSelected == null? clientId : null, RequestFactory.moveRequest(page, clientId, client.getKey()));
	}
}
