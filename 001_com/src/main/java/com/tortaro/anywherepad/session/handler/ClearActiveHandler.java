package com.tortaro.anywherepad.session.handler;

import com.tortaro.anywherepad.meeting.host.IncomingClient;
import com.tortaro.anywherepad.meeting.host.ServerManager;
import com.tortaro.anywherepad.meeting.host.handler.MessageRequestHandler;

/**
 * Resets pending operations when the participant's target is the selected peer
 * 
 */
public class ClearActiveHandler extends MessageRequestHandler {

	public ClearActiveHandler(int level, Object payload, IncomingClient pc) {
		super(level, payload, pc);
	}

	@Override
	protected void process(int level, Object payload) {
		IncomingClient client = this.getParticipant();
		ServerManager server = client.getServer();
		if (client.getDeviceInfo().getDeviceId().equals(server.getSelectedPeer())) {
			server.resetPendingOps();
		}
	}
}
