package com.tortaro.anywherepad.session.handler;

import com.tortaro.anywherepad.meeting.host.IncomingClient;
import com.tortaro.anywherepad.meeting.host.handler.MessageRequestHandler;

public class SwitchSessionHandler extends MessageRequestHandler {

	public SwitchSessionHandler(int level, Object payload, IncomingClient pc) {
		super(level, payload, pc);
	}

	@Override
	protected void process(int level, Object payload) {
		IncomingClient server = this.getParticipant();
		IncomingClient client = server.getServer().getSelectedClient();
		if (client != null) {
			if (server != client) {
				client.sendFileOffer(server.getDeviceInfo().getDeviceId());
			}
		} else {
			server.sendCancel();
			server.setStandby(true);
		}
	}
}
